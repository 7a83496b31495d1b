package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * The catalog of the properties objects may carry: its entries, the definitions read from the catalog
 * file (lists of values by key) and the columns made for objects from them.
 */
public class Catalog {

    /** The property an entry stands for on a target: its kind. */
    public static final class Property {
        public final Kind kind;
        public final CatalogEntry entry;

        public Property(CatalogEntry entry) {
            this.entry = entry;
            this.kind = entry == null ? null : entry.getKind();
        }
    }

    private static Catalog instance;
    private static File location = AppPaths.dir.resolve("catalog.properties").toFile();
    private static final Map<String, Object> definitions = new LinkedHashMap<>();

    private final List<CatalogEntry> entries = new ArrayList<>();
    private final Map<String, Column> columns = new LinkedHashMap<>();
    private boolean loaded;
    private boolean bulkEnabled;

    public static synchronized Catalog getInstance() {
        if (instance == null) {
            instance = new Catalog();
            instance.load();
        }
        return instance;
    }

    public static Catalog instance() { return getInstance(); }

    /** The catalog file. */
    public static File getLocation() { return location; }

    public static void setLocation(File file) { location = file; }

    /** The definitions read from the catalog file: each key holds the list of its comma-separated values. */
    public static Map<String, Object> getDefinitions() {
        getInstance();
        return definitions;
    }

    /** Reads the definitions from the catalog file, if there is one. */
    public synchronized void load() {
        definitions.clear();
        if (location == null || !location.isFile()) {
            loaded = false;
            return;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(location.toPath())) {
            p.load(in);
            for (String key : p.stringPropertyNames()) {
                List<String> values = new ArrayList<>();
                for (String v : p.getProperty(key).split(",")) if (!v.trim().isEmpty()) values.add(v.trim());
                definitions.put(key, values);
            }
            loaded = true;
        } catch (IOException e) {
            Log.logger.error("Cannot read catalog " + location, e);
            loaded = false;
        }
    }

    public boolean isLoaded() { return loaded; }

    public boolean isAvailable() { return loaded || !entries.isEmpty(); }

    public void add(CatalogEntry entry) { entries.add(entry); }

    public List<CatalogEntry> getEntries() { return Collections.unmodifiableList(entries); }

    public int size() { return entries.size(); }

    public int count() { return entries.size(); }

    /** Gives every entry that is a property reference to the consumer; false when there were none. */
    public boolean addItems(Consumer<PropertyRef> consumer, Target target) {
        boolean any = false;
        for (CatalogEntry e : entries) {
            if (e instanceof PropertyRef) {
                consumer.accept((PropertyRef) e);
                any = true;
            }
        }
        return any;
    }

    /** Gives every entry that applies to the object to the visitor; false when none did. */
    public boolean visit(Consumer<CatalogEntry> visitor, JointObject object) {
        boolean any = false;
        for (CatalogEntry e : entries) {
            if (e.appliesTo(object)) {
                visitor.accept(e);
                any = true;
            }
        }
        return any;
    }

    /** The column kept under the name; null when none. */
    public Column findColumn(String name, JointObject object) { return columns.get(name); }

    /** The property of the entry on the target; null when the entry has no kind. */
    public static Property findProperty(CatalogEntry entry, Target target) {
        if (entry == null || entry.getKind() == null) return null;
        return new Property(entry);
    }

    /** True when a property in this state is shown (not hidden). */
    public static boolean isVisible(Object state) {
        return state != null && !"HIDDEN".equals(String.valueOf(state));
    }

    public boolean isBulkEnabled() { return bulkEnabled; }

    public void setBulkEnabled(boolean enabled) { this.bulkEnabled = enabled; }
}
