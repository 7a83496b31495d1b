package unnamed;

import java.util.Locale;

/**
 * A measured value with its unit as shown in settings and measurement fields (mostly lengths, also angles, areas,
 * volumes and durations). Conversions go through the units' factors.
 */
public class Length<U extends Enum<U>> {

    private final U unit;
    private final double value;

    public Length(U unit, double value) {
        this.unit = unit;
        this.value = value;
    }

    public U getUnit() {
        return unit;
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }

    /** The bare number of this value, without its unit. */
    public Amount getNumber() {
        return new Amount(value);
    }

    public MeasureKind getKind() {
        return Measure.kindOf(unit);
    }

    /** This value expressed in another unit. */
    public <V extends Enum<V>> Length<V> convertTo(V target) {
        return new Length<>(target, value * Measure.factorOf(unit) / Measure.factorOf(target));
    }

    public <V extends Enum<V>> Length<V> convert(V target) {
        return convertTo(target);
    }

    /** The value with the given number of decimals and the unit symbol, e.g. "25 cm". */
    public String format(int decimals) {
        return format(decimals, Locale.getDefault());
    }

    public String format(int decimals, Locale locale) {
        String symbol = Measure.symbolOf(unit);
        String number = String.format(locale, "%." + Math.max(0, decimals) + "f", value);
        return symbol.isEmpty() ? number : number + " " + symbol;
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

        /** The number with up to three decimals, without trailing zeros. */
        public String format() {
            java.text.DecimalFormat f = new java.text.DecimalFormat("0.###");
            return f.format(value);
        }
    }
}
