package unnamed;

import java.util.Locale;

import geometry.GeoPoint;
import geometry.Point3;
import geometry.Vector3;

/**
 * One entry of a plan: its number, position (model coordinates), heading angle (radians), type (kept as a vector,
 * written "x,y,z"), geographic position, duration (ms) and description.
 */
public class PoseEntry {

    private final int index;
    private final Point3 position;
    private final double angle;
    private final Vector3 type;
    private final GeoPoint geo;
    private final long duration;
    private final String description;

    public PoseEntry(int index, Point3 position, double angle, Vector3 type, GeoPoint geo, long duration, String description) {
        this.index = index;
        this.position = position == null ? new Point3() : new Point3(position);
        this.angle = angle;
        this.type = type == null ? new Vector3() : new Vector3(type);
        this.geo = geo;
        this.duration = duration;
        this.description = description == null ? "" : description;
    }

    /**
     * The type vector written in the text: three numbers separated by commas, semicolons or spaces; the zero
     * vector for a blank text or one that holds no three numbers.
     */
    public static Vector3 parseType(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new Vector3();
        }
        String[] parts = text.trim().split("[,;\\s]+");
        if (parts.length != 3) {
            return new Vector3();
        }
        try {
            return new Vector3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
        } catch (NumberFormatException e) {
            return new Vector3();
        }
    }

    public int getIndex() {
        return index;
    }

    public Point3 getPosition() {
        return new Point3(position);
    }

    public double getAngle() {
        return angle;
    }

    /** The type as text ("x,y,z"), as {@link #parseType} reads it. */
    public String getType() {
        return String.format(Locale.ROOT, "%s,%s,%s", num(type.x), num(type.y), num(type.z));
    }

    public long getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    private static String num(double v) {
        return v == Math.rint(v) && !Double.isInfinite(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
