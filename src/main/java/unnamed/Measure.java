package unnamed;

import java.util.Locale;

/**
 * A value with a unit (length, area, volume, angle or duration). Conversions go through the units' factors to the
 * base unit of their kind.
 */
public class Measure<U extends Enum<U>> extends UnitValue<U> {

    public Measure(U unit, double value) {
        super(unit, value);
    }

    /** This value expressed in another unit. */
    public <V extends Enum<V>> Measure<V> convertTo(V target) {
        return new Measure<>(target, valueIn(target));
    }

    public <V extends Enum<V>> Measure<V> in(V target) {
        return convertTo(target);
    }

    public <V extends Enum<V>> Measure<V> to(V target) {
        return convertTo(target);
    }

    /** The value rounded to the given number of decimals. */
    public double rounded(int decimals) {
        double scale = Math.pow(10.0, decimals);
        return Math.round(doubleValue() * scale) / scale;
    }

    @Override
    public String toString() {
        return format(3, Locale.US);
    }
}
