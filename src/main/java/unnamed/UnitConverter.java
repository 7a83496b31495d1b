package unnamed;

import geometry.Point32;

/**
 * Converts lengths and points from one unit system to another (model units to the units shown, or back).
 */
public class UnitConverter {

    private final UnitSystem source;
    private final UnitSystem target;

    public UnitConverter(UnitSystem source, UnitSystem target) {
        this.source = source == null ? UnitSystem.METRIC : source;
        this.target = target == null ? UnitSystem.METRIC : target;
    }

    public UnitSystem getSource() {
        return source;
    }

    public UnitSystem getTarget() {
        return target;
    }

    /** The length given in source units, in target units. */
    public double convert(double length) {
        return length * source.getScale() / target.getScale();
    }

    /** The point given in source units, in target units. */
    public Point32 convert(double x, double y, double z) {
        return new Point32(convert(x), convert(y), convert(z));
    }

    /** The converter the other way round. */
    public UnitConverter inverse() {
        return new UnitConverter(target, source);
    }
}
