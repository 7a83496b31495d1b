/*
 * Abstract base for index providers that keep a word-to-IndexEntry map and write it to a text file
 * in sorted order, while subclasses supply geometry, layout and placement. Static state, namely
 * the base path, mode, choice list and default name, is set in the static block after the string
 * table is decoded. saveIndex reads the base path to decide how its write loop starts. Counts are
 * looked up by word, and a missing word yields -1.
 */
package unnamed;

import annotations.Nullable;

import geometry.GeoPoint;
import geometry.Point3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.poi.ss.formula.eval.NotImplementedException;

public abstract class TextIndexBase implements IndexProvider {
    public static final String defaultName;

    /**
     * This initializer can index names because the static block has already run before any
     * instance is built.
     */
    protected String label = names[3];

    public String getLabel() { return label; }

    /**
     * A mutable static shared by all instances, set to SPATIALINDEX when the class loads.
     */
    public static IndexKind mode;

    public static final int FIRST_KIND = 1, SECOND_KIND = 2;

    public static final int FIRST_FLAG = 1, SECOND_FLAG = 2, THIRD_FLAG = 3;

    protected static final String[] choices;

    private static final String[] names;

    /**
     * Keyed by word. save writes this map and getCount reads it.
     */
    protected Map<String, IndexEntry> entries = new HashMap<>();

    public abstract ModelData newGeometry();
    @Deprecated
    public ModelData getGeometry() {
        // Every call forwards to newGeometry.
        return newGeometry();
    }
    public abstract void reset();
    public abstract String getTitle();
    public abstract boolean isEditable();

    @Deprecated
    public abstract IndexHandle createHandle();

    public abstract void layout(
            final List<Placement> unchecked, final List<Placement> loose,
            final List<PointSample> excluded,
            boolean searchHere, int firstUnallocated,
            Function<? super PointSample, PointSample> sampleSource,
            int relax);

    public abstract PointSample place(
            GeoPoint poss, Point3 candids,
            double barrierWorld, double wrapDistance,
            float personalScale, boolean flip, int between, int indexPosition,
            DataRecord rec,
            boolean preverse, List<Placement> backward, SortProcedure sortProsedure,
            List<Placement> keepInRanges, Predicate<PointSample> pacel);

    public boolean save(Path p) throws IOException {
        return saveIndex(p, entries);
    }

    protected IndexEntry lookup(String word) {
        return entries.get(word);
    }

    public int getCount(String ditemStr) {
        // A missing word falls back to a new IndexEntry with index -1. For example, getCount("x")
        // on an empty map returns -1.
        return entries.getOrDefault(ditemStr, new IndexEntry(-1, "")).index;
    }

    public boolean setProgressListener(@Nullable Consumer<Float> listener) {
        throw new NotImplementedException(names[0]);
    }

    /**
     * Shared by all instances and read by saveIndex.
     */
    private static String basePath;
    public static void setBasePath(String p) {
        basePath = p;
    }
    public static String getBasePath() {
        return basePath;
    }

    public static boolean saveIndex(Path p, Map<String, IndexEntry> item) throws IOException {
        final String gPath = getBasePath();
        // If p is missing or is not a directory, mkdirs is tried, and false is returned when it
        // fails.
        File f = p.toFile();
        if(!f.exists() || !f.isDirectory())
            if(!f.mkdirs())
                return false;
        // The index file is resolved inside that directory and created if absent, and false is
        // returned when creation fails.
        f = p.resolve(names[11]).toFile();
        if(!f.exists())
            if(!f.createNewFile())
                return false;
        int i;
        // FileWriter opens without append, so existing content is replaced. Try-with-resources
        // closes the writer even when a write throws.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(f))) {
            // Keys are sorted in natural String order, so the file's line order does not depend on
            // the HashMap's iteration order.
            List<String> sorted = new ArrayList<>(item.keySet());
            Collections.sort(sorted);
            Iterator<String> keys = sorted.iterator();
            // without a base path the first key is read before hasNext() is checked
            for(i = gPath == null ? 0 : 1; i == 0 || keys.hasNext();) {
                final String word = keys.next();
                // Assumes every key maps to a non-null entry.
                Integer pos = item.get(word).index;
                // Each line holds the word, the separator from names[2], the index and a newline.
                out.write(word + names[2] + pos + "\n");
                i = 1;
            }
            // Returns true once every line is written. IOExceptions propagate to the caller.
            return true;
        }
    }

    static {
        // decodes the string table, stored in two parts with different keys
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int end = data.length();
        // The base path is set before decoding, so saveIndex sees it as non-null after class load.
        setBasePath("");
        int segment = 9;
        int pos = 0;
        int key = 86;
        boolean lastPart = false;
        // Same scheme as elsewhere: segment characters are XORed with key XOR a position-mod-7
        // mask, each following segment length is read from data, and the loop ends after the
        // second part.
        while (true) {
            char[] chars = data.substring(pos, pos + segment).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segment;
            if (pos < end) {
                segment = data.charAt(pos);
                pos++;
                continue;
            }
            if (lastPart)
                break;
            data = "";
            end = data.length();
            segment = 5;
            pos = 0;
            key = 87;
            lastPart = true;
        }
        names = decoded;

        // These assignments read names, so they must come after decoding.
        defaultName = names[9];
        mode = IndexKind.SPATIALINDEX;
        // choices lists seven table entries in its own fixed order, which differs from their order
        // in names.
        choices = new String[]{
                names[8], names[10], names[7], names[4],
                names[5], names[1], names[6]
        };
    }
}
