package unnamed;

import java.util.Locale;

import geometry.Matrix4;

/**
 * The length unit a model's coordinates are written in, with its size in metres.
 */
public enum UnitSystem {
    METRIC("m", 1.0), CENTIMETRIC("cm", 0.01), MILLIMETRIC("mm", 0.001), IMPERIAL_FEET("ft", 0.3048),
    IMPERIAL_INCH("in", 0.0254);

    private final String symbol;
    private final double scale;

    UnitSystem(String symbol, double scale) {
        this.symbol = symbol;
        this.scale = scale;
    }

    /** Size of one model unit in metres. */
    public double getScale() {
        return scale;
    }

    /** The transform from model units to metres (a uniform scale). */
    public Matrix4 getScaleTransform() {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        m.setScale(scale);
        return m;
    }

    /** True when both systems give coordinates the same size. */
    public boolean matches(UnitSystem other) {
        return other != null && Math.abs(other.scale - scale) < 1.0E-12;
    }

    /** The system with the given id: its position, name or unit symbol; metric when the id names none. */
    public static UnitSystem fromId(Object id) {
        if (id instanceof Number n) {
            int i = n.intValue();
            return i >= 0 && i < values().length ? values()[i] : METRIC;
        }
        String text = id == null ? "" : id.toString().trim();
        for (UnitSystem s : values()) {
            if (s.name().equalsIgnoreCase(text) || s.symbol.equals(text.toLowerCase(Locale.ROOT))) {
                return s;
            }
        }
        return METRIC;
    }

    @Override
    public String toString() {
        return name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT).replace('_', ' ') + " (" + symbol + ")";
    }
}
