package unnamed;

/** The distribution (edition) the program runs as, set from the licence manager. */
public final class AppInfo {

    private static volatile Distribution distribution = Distribution.UNDEFINED;

    private AppInfo() {
    }

    public static void setDistribution(Distribution d) {
        distribution = d == null ? Distribution.UNDEFINED : d;
    }

    public static Distribution getDistribution() {
        return distribution;
    }

    /** True when the program runs as the given distribution. */
    public static boolean check(Distribution d) {
        return d != null && d == distribution;
    }
}
