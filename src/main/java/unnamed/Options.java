package unnamed;

import geometry.Point32;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * An axis-aligned box (bounds) that grows with the points added to it, optionally measured in the axes of a
 * reference frame; also the crop box of an import and, as static settings, the two spinner values of the main window.
 */
public class Options {
    private static final Preferences PREFS = Preferences.userNodeForPackage(Options.class);
    private static final String KEY_FIRST = "options.first";
    private static final String KEY_SECOND = "options.second";

    private final OrthonormalFrame reference;
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double minZ = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private double maxZ = Double.NEGATIVE_INFINITY;
    private boolean active;

    /** An empty box in world axes. */
    public Options() {
        this.reference = null;
    }

    /** An empty box measured in the axes of the given frame: points added are taken into that frame first. */
    public Options(OrthonormalFrame reference) {
        this.reference = reference;
    }

    /** A copy of a box. */
    public Options(Options other) {
        this.reference = other.reference;
        this.minX = other.minX;
        this.minY = other.minY;
        this.minZ = other.minZ;
        this.maxX = other.maxX;
        this.maxY = other.maxY;
        this.maxZ = other.maxZ;
        this.active = other.active;
    }

    /** The bounds, in the parent frame, of a width x height rectangle centred on the origin of a frame. */
    public static Options fromFrame(OrthonormalFrame frame, OrthonormalFrame parentFrame, double width, double height) {
        Options bounds = new Options(parentFrame);
        if (frame == null) {
            return bounds;
        }
        float w = (float) (width / 2);
        float h = (float) (height / 2);
        for (int i = 0; i < 4; i++) {
            bounds.add(frame.toWorld((i & 1) == 0 ? -w : w, (i & 2) == 0 ? -h : h, 0));
        }
        return bounds;
    }

    public static boolean isValid(Options bounds) {
        return bounds != null && bounds.isNonEmpty();
    }

    /** Whether bounds can be read from the given source (a box in use, or a file of six numbers). */
    public static boolean exists(Object source) {
        if (source instanceof Options) {
            return ((Options) source).isActive();
        }
        Path path = toPath(source);
        return path != null && Files.isRegularFile(path);
    }

    /**
     * Reads bounds from a source: another box (copied) or a text file holding min x, y, z and max x, y, z separated by
     * blanks, commas or line breaks.
     */
    public static Options load(Object source) {
        if (source instanceof Options) {
            return new Options((Options) source);
        }
        Path path = toPath(source);
        if (path == null) {
            throw new IllegalArgumentException("no bounds source: " + source);
        }
        try {
            String[] parts = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim().split("[\\s,;]+");
            if (parts.length < 6) {
                throw new IllegalArgumentException("bounds file " + path + " holds " + parts.length + " numbers, not 6");
            }
            Options bounds = new Options();
            bounds.add(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
            bounds.add(Double.parseDouble(parts[3]), Double.parseDouble(parts[4]), Double.parseDouble(parts[5]));
            return bounds;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read bounds from " + path, e);
        }
    }

    private static Path toPath(Object source) {
        if (source instanceof Path) {
            return (Path) source;
        }
        if (source instanceof java.io.File) {
            return ((java.io.File) source).toPath();
        }
        if (source instanceof String && !((String) source).isBlank()) {
            return Paths.get((String) source);
        }
        return null;
    }

    /** Grows the box to hold the point. */
    public void add(double x, double y, double z) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
    }

    /** Grows the box to hold a point or sample point (taken into the reference frame if any) or another box. */
    public void add(Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Options) {
            mergeWith((Options) value);
        } else if (value instanceof Tuple3f) {
            Tuple3f p = (Tuple3f) value;
            addPoint(p.x, p.y, p.z);
        } else if (value instanceof Tuple3d) {
            Tuple3d p = (Tuple3d) value;
            addPoint(p.x, p.y, p.z);
        } else if (value instanceof SamplePoint) {
            SamplePoint p = (SamplePoint) value;
            addPoint(p.x(), p.y(), p.z());
        } else if (value instanceof Iterable) {
            addAll((Iterable<?>) value);
        } else {
            throw new IllegalArgumentException("cannot add " + value.getClass().getName() + " to bounds");
        }
    }

    /** Grows the box to hold the point (taken into the reference frame if there is one). */
    public void include(geometry.Tuple3 p) {
        addPoint(p.coordinate(0), p.coordinate(1), p.coordinate(2));
    }

    /** True when the box holds at least one point. */
    public boolean isValid() {
        return isNonEmpty();
    }

    /** Grows the box to hold a world point, taken into the reference frame if there is one. */
    private void addPoint(double x, double y, double z) {
        if (reference != null) {
            add(reference.localX(x, y, z), reference.localY(x, y, z), reference.localZ(x, y, z));
        } else {
            add(x, y, z);
        }
    }

    public void addAll(Iterable<?> values) {
        if (values != null) {
            for (Object value : values) {
                add(value);
            }
        }
    }

    /** Grows the box to hold another box. */
    public void mergeWith(Options other) {
        if (other != null && other.isNonEmpty()) {
            add(other.minX, other.minY, other.minZ);
            add(other.maxX, other.maxY, other.maxZ);
        }
        if (other != null) {
            active |= other.active;
        }
    }

    /** This box moved so that it is measured from the centre of another one. */
    public Options difference(Options origin) {
        Options moved = new Options(this);
        if (origin != null && origin.isNonEmpty() && isNonEmpty()) {
            Point32 c = origin.getCenter();
            moved.minX -= c.x;
            moved.maxX -= c.x;
            moved.minY -= c.y;
            moved.maxY -= c.y;
            moved.minZ -= c.z;
            moved.maxZ -= c.z;
        }
        return moved;
    }

    /** Adds a corner of a crop box and makes the box active. */
    public void setOffset(double x, double y, double z) {
        add(x, y, z);
        active = true;
    }

    /** Whether the box is in use (a crop box was set or points were added). */
    public boolean isActive() {
        return active || isNonEmpty();
    }

    public boolean isNonEmpty() {
        return minX <= maxX && minY <= maxY && minZ <= maxZ;
    }

    public Point32 getMin() {
        return new Point32(minX, minY, minZ);
    }

    public Point32 getMax() {
        return new Point32(maxX, maxY, maxZ);
    }

    public Point32 getCenter() {
        return new Point32((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    /** Makes the box a cube of the current half size around a new centre. */
    public void setCenter(Tuple3d center) {
        double hx = isNonEmpty() ? getExtentX() : 0;
        double hy = isNonEmpty() ? getExtentY() : 0;
        double hz = isNonEmpty() ? getExtentZ() : 0;
        minX = center.x - hx;
        maxX = center.x + hx;
        minY = center.y - hy;
        maxY = center.y + hy;
        minZ = center.z - hz;
        maxZ = center.z + hz;
    }

    /** Makes the box a cube with the given half size around its centre. */
    public void setExtent(double halfSize) {
        Point32 c = isNonEmpty() ? getCenter() : new Point32(0, 0, 0);
        minX = c.x - halfSize;
        maxX = c.x + halfSize;
        minY = c.y - halfSize;
        maxY = c.y + halfSize;
        minZ = c.z - halfSize;
        maxZ = c.z + halfSize;
    }

    public double getSizeX() {
        return isNonEmpty() ? maxX - minX : 0;
    }

    public double getSizeY() {
        return isNonEmpty() ? maxY - minY : 0;
    }

    public double getSizeZ() {
        return isNonEmpty() ? maxZ - minZ : 0;
    }

    /** The largest of the three sizes. */
    public double getSize() {
        return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
    }

    public double getExtentX() {
        return getSizeX() / 2;
    }

    public double getExtentY() {
        return getSizeY() / 2;
    }

    public double getExtentZ() {
        return getSizeZ() / 2;
    }

    /** The half sizes along the three axes. */
    public Vector3f getExtent() {
        return new Vector3f((float) getExtentX(), (float) getExtentY(), (float) getExtentZ());
    }

    /** Corner i (0..7: bit 0 picks max x, bit 1 max y, bit 2 max z), in world axes if asked and a frame is set. */
    public Point32 getPoint(int i, boolean world) {
        double x = (i & 1) == 0 ? minX : maxX;
        double y = (i & 2) == 0 ? minY : maxY;
        double z = (i & 4) == 0 ? minZ : maxZ;
        if (world && reference != null) {
            return reference.toWorld(x, y, z);
        }
        return new Point32(x, y, z);
    }

    public List<geometry.Point3f> getCorners(boolean world) {
        List<geometry.Point3f> corners = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            Point32 p = getPoint(i, world);
            corners.add(new geometry.Point3f((float) p.x, (float) p.y, (float) p.z));
        }
        return corners;
    }

    /** The distance from a point to the box, 0 inside it. */
    public double distanceTo(double x, double y, double z) {
        double dx = Math.max(0, Math.max(minX - x, x - maxX));
        double dy = Math.max(0, Math.max(minY - y, y - maxY));
        double dz = Math.max(0, Math.max(minZ - z, z - maxZ));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public boolean intersects(Options other) {
        return other != null && isNonEmpty() && other.isNonEmpty() && minX <= other.maxX && other.minX <= maxX
                && minY <= other.maxY && other.minY <= maxY && minZ <= other.maxZ && other.minZ <= maxZ;
    }

    public static int getFirstValue() {
        return PREFS.getInt(KEY_FIRST, 1);
    }

    public static void setFirstValue(int value) {
        PREFS.putInt(KEY_FIRST, value);
    }

    public static int getSecondValue() {
        return PREFS.getInt(KEY_SECOND, 1);
    }

    public static void setSecondValue(int value) {
        PREFS.putInt(KEY_SECOND, value);
    }

    @Override
    public String toString() {
        return isNonEmpty() ? "[" + minX + ", " + minY + ", " + minZ + " .. " + maxX + ", " + maxY + ", " + maxZ + "]"
                : "[empty]";
    }
}
