package unnamed;

/** Time units offered in duration fields, each with its length in milliseconds. */
public enum MillisTimeUnit {
    MILLISECONDS(1L),
    SECONDS(1000L),
    MINUTES(60_000L),
    HOURS(3_600_000L),
    DAY(86_400_000L);

    private final long millis;

    MillisTimeUnit(long millis) {
        this.millis = millis;
    }

    /** Length of one unit in milliseconds. */
    public long getMillis() {
        return millis;
    }

    /** {@code value} units expressed in milliseconds. */
    public static double toMillis(double value, MillisTimeUnit unit) {
        return value * unit.millis;
    }

    /** {@code value} of {@code unit} converted to milliseconds. */
    public static double convert(double value, MillisTimeUnit unit) {
        return toMillis(value, unit);
    }
}
