package unnamed;

import java.util.Locale;

/**
 * A number with its unit (length, area, volume, angle or duration): what {@link Measure} and {@link Length} share.
 * Conversions go through the units' factors to the base unit of their kind.
 */
public abstract class UnitValue<U extends Enum<U>> {

    private final U unit;
    private final double value;

    protected UnitValue(U unit, double value) {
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

    /** The kind of quantity, from its unit. */
    public MeasureKind getKind() {
        return kindOf(unit);
    }

    /** The number of this value expressed in another unit. */
    protected double valueIn(Enum<?> target) {
        return value * factorOf(unit) / factorOf(target);
    }

    /** The value with the given number of decimals and the unit symbol, e.g. "1.50 m". */
    public String format(int decimals, Locale locale) {
        String symbol = symbolOf(unit);
        String number = String.format(locale, "%." + Math.max(0, decimals) + "f", value);
        return symbol.isEmpty() ? number : number + " " + symbol;
    }

    /** Size of one unit in the base unit of its kind (metre, square metre, cubic metre, radian, second). */
    static double factorOf(Enum<?> unit) {
        if (unit instanceof LengthUnit u) {
            return u.getFactor();
        }
        if (unit instanceof Unit u) {
            return u.getFactor();
        }
        if (unit instanceof AreaUnit u) {
            return u.getFactor();
        }
        if (unit instanceof VolumeUnit u) {
            return u.getFactor();
        }
        if (unit instanceof AngleUnit u) {
            return u.getFactor();
        }
        if (unit instanceof DurationUnit u) {
            return u.getFactor();
        }
        if (unit instanceof MillisTimeUnit u) {
            return u.getMillis() / 1000.0;
        }
        return 1.0;
    }

    static String symbolOf(Enum<?> unit) {
        if (unit instanceof LengthUnit u) {
            return u.getSymbol();
        }
        if (unit instanceof Unit u) {
            return u.getSymbol();
        }
        if (unit instanceof AreaUnit u) {
            return u.getSymbol();
        }
        if (unit instanceof VolumeUnit u) {
            return u.getSymbol();
        }
        if (unit instanceof AngleUnit u) {
            return u.getSymbol();
        }
        if (unit instanceof DurationUnit u) {
            return u.getSymbol();
        }
        return unit == null ? "" : unit.name().toLowerCase(Locale.ROOT);
    }

    static MeasureKind kindOf(Enum<?> unit) {
        if (unit instanceof AreaUnit) {
            return MeasureKind.SURFACE;
        }
        if (unit instanceof VolumeUnit) {
            return MeasureKind.VOLUME;
        }
        if (unit instanceof AngleUnit) {
            return MeasureKind.ANGLE;
        }
        if (unit instanceof DurationUnit || unit instanceof MillisTimeUnit) {
            return MeasureKind.TIME;
        }
        return MeasureKind.LENGTH;
    }
}
