package unnamed;

/** A named coordinate system with its unit scale (metres per unit). */
public class CoordinateSystem {
    public static final CoordinateSystem WORLD = new CoordinateSystem("WORLD", 1.0);

    private final String name;
    private final double scale;

    public CoordinateSystem(String name, double scale) {
        this.name = name;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    /** The system's code (its name, e.g. an EPSG code). */
    public String getCode() {
        return name;
    }

    public double getScale() {
        return scale;
    }

    /** The point in display units (or back to metres when toDisplay is false). */
    public geometry.GeoPoint toDisplay(geometry.Point32 p, boolean toDisplay) {
        double f = toDisplay ? 1.0 / scale : scale;
        return new geometry.GeoPoint(p.x * f, p.y * f, p.z * f);
    }

    /** The direction in display units (a unit direction stays a unit direction after normalising). */
    public geometry.Vector3 toDisplayVector(geometry.Vector3 v, boolean toDisplay) {
        double f = toDisplay ? 1.0 / scale : scale;
        return new geometry.Vector3(v.x * f, v.y * f, v.z * f);
    }

    public double toUnits(double metres) {
        return metres / scale;
    }

    @Override
    public String toString() {
        return name;
    }
}
