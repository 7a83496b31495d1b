package unnamed;

import java.util.Locale;

/**
 * A measured value with its unit as shown in settings and measurement fields (mostly lengths, also angles, areas,
 * volumes and durations). Conversions go through the units' factors.
 */
public class Length<U extends Enum<U>> extends UnitValue<U> {

    public Length(U unit, double value) {
        super(unit, value);
    }

    /** The bare number of this value, without its unit. */
    public Amount getNumber() {
        return new Amount(doubleValue());
    }

    /** This value expressed in another unit. */
    public <V extends Enum<V>> Length<V> convertTo(V target) {
        return new Length<>(target, valueIn(target));
    }

    public <V extends Enum<V>> Length<V> convert(V target) {
        return convertTo(target);
    }

    /** The value with the given number of decimals and the unit symbol, e.g. "25 cm". */
    public String format(int decimals) {
        return format(decimals, Locale.getDefault());
    }

    @Override
    public String toString() {
        return format(3);
    }

    /** A plain number as shown next to a unit label. */
    public static final class Amount {

        private final double value;

        Amount(double value) {
            this.value = value;
        }

        public double doubleValue() {
            return value;
        }

        public float floatValue() {
            return (float) value;
        }

        /** The number with up to three decimals, without trailing zeros. */
        public String format() {
            java.text.DecimalFormat f = new java.text.DecimalFormat("0.###");
            return f.format(value);
        }
    }
}
