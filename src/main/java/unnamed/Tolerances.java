package unnamed;

/** Comparisons of lengths against the tolerances of the path search. */
final class Tolerances {

    /** The smallest difference that counts as a real gap (mm). */
    static final double EPSILON = 1e-6;

    private Tolerances() {
    }

    /** True when {@code value} is larger than {@code limit} by more than {@link #EPSILON}. */
    static boolean exceeds(double value, double limit) {
        return value - limit > EPSILON;
    }
}
