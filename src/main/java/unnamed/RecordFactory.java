package unnamed;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix4;

/**
 * Turns records into what the panels show: numbers and durations as text, the transform stored in
 * a record's properties as a matrix, and the editors of records into the items (and record nodes)
 * registered for them.
 */
public final class RecordFactory {

    private static final Map<Object, Item> ITEMS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Object, RecordNode> NODES = Collections.synchronizedMap(new WeakHashMap<>());

    private RecordFactory() {
    }

    /** A coordinate or value with three decimals. */
    public static String format(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /** A number with two decimals. */
    public static String formatNumber(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** A duration in milliseconds as h:mm:ss.SSS (hours only when there are any). */
    public static String formatDuration(long millis) {
        long ms = Math.abs(millis);
        long h = ms / 3_600_000L;
        long m = ms / 60_000L % 60;
        long s = ms / 1000L % 60;
        String text = h > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d.%03d", h, m, s, ms % 1000)
                : String.format(Locale.ROOT, "%d:%02d.%03d", m, s, ms % 1000);
        return millis < 0 ? "-" + text : text;
    }

    /** The largest duration unit of which {@code millis} holds at least one (the smallest unit otherwise). */
    public static DurationUnit unitFor(long millis) {
        DurationUnit best = null;
        double bestSize = 0;
        DurationUnit smallest = null;
        double smallestSize = Double.MAX_VALUE;
        for (DurationUnit unit : DurationUnit.values()) {
            double size = DurationUnit.convert(1, unit);
            if (size <= Math.abs(millis) && size > bestSize) {
                best = unit;
                bestSize = size;
            }
            if (size < smallestSize) {
                smallest = unit;
                smallestSize = size;
            }
        }
        return best != null ? best : smallest;
    }

    /** Registers the item that an editor or description edits. */
    public static void register(Object editor, Item item) {
        ITEMS.put(editor, item);
    }

    /** Registers the record node shown for an editor. */
    public static void register(Object editor, RecordNode node) {
        NODES.put(editor, node);
    }

    /** The item the given editor or description edits (the source itself when it is an item); null if none. */
    public static Item toItem(Object source) {
        if (source instanceof Item) {
            return (Item) source;
        }
        return source == null ? null : ITEMS.get(source);
    }

    /** The record node registered for the given editor or kind; null if none. */
    public static RecordNode lookup(Object source) {
        if (source instanceof RecordNode) {
            return (RecordNode) source;
        }
        return source == null ? null : NODES.get(source);
    }

    /**
     * The transform stored in a record's properties: a Matrix4d under "transform", else built from
     * the translation "x", "y", "z", the rotations "rx", "ry", "rz" (radians, applied z-y-x) and "scale".
     */
    public static Matrix4d createTransform(PropertyMap properties, Object target) {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        if (properties == null) {
            return m;
        }
        Object stored = properties.get("transform");
        if (stored instanceof Matrix4d) {
            m.set((Matrix4d) stored);
            return m;
        }
        Matrix4d rx = new Matrix4d();
        rx.rotX(properties.getDouble("rx", 0.0));
        Matrix4d ry = new Matrix4d();
        ry.rotY(properties.getDouble("ry", 0.0));
        Matrix4d rz = new Matrix4d();
        rz.rotZ(properties.getDouble("rz", 0.0));
        m.mul(rz, ry);
        m.mul(rx);
        double scale = properties.getDouble("scale", 1.0);
        if (scale != 1.0) {
            Matrix4d s = new Matrix4d();
            s.setIdentity();
            s.setScale(scale);
            m.mul(s);
        }
        m.setTranslation(new Vector3d(properties.getDouble("x", 0.0), properties.getDouble("y", 0.0),
                properties.getDouble("z", 0.0)));
        return m;
    }

    /** The base transform of a record (see {@link #createTransform}). */
    public static Matrix4 baseTransform(PropertyMap properties, Object target) {
        return new Matrix4(createTransform(properties, target));
    }
}
