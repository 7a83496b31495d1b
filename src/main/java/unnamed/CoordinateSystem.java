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

    public double toUnits(double metres) {
        return metres / scale;
    }

    @Override
    public String toString() {
        return name;
    }
}
