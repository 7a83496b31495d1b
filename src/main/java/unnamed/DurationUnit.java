package unnamed;

/**
 * Units of duration offered in duration fields, each with its length in seconds. Durations are stored in
 * milliseconds.
 */
public enum DurationUnit {
    MILLISECONDS("ms", 0.001), SECONDS("s", 1.0), MINUTES("min", 60.0), HOURS("h", 3600.0), DAYS("d", 86400.0);

    private final String symbol;
    private final double factor;

    DurationUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    /** Length of one unit in seconds. */
    public double getFactor() {
        return factor;
    }

    public String getSymbol() {
        return symbol;
    }

    /** {@code value} units in milliseconds. */
    public static double convert(double value, DurationUnit unit) {
        return value * unit.factor * 1000.0;
    }

    /** {@code value} units in milliseconds. */
    public static double scale(double value, DurationUnit unit) {
        return convert(value, unit);
    }

    /** {@code value} units as a stored duration, in milliseconds. */
    public static double toSeconds(double value, DurationUnit unit) {
        return convert(value, unit);
    }
}
