package unnamed;

/**
 * The limits of a fit: when enabled, an end of a fitted shape may move at most {@code maxTravel} and its radius may
 * differ from the reference radius (the radius it started from) by at most {@code maxIncrease} (model units).
 */
public class Limits {

    private boolean enabled = FittingTuning.defaultLimitsEnabled;
    private double maxTravel = FittingTuning.defaultMaxTravel;
    private double maxIncrease = FittingTuning.defaultMaxIncrease;
    private double referenceRadius;

    public Limits() {
    }

    public Limits(boolean enabled, double maxTravel, double maxIncrease) {
        set(enabled, maxTravel, maxIncrease);
    }

    public void set(boolean enabled, double maxTravel, double maxIncrease) {
        this.enabled = enabled;
        this.maxTravel = maxTravel;
        this.maxIncrease = maxIncrease;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getMinRadius() {
        return enabled && referenceRadius > 0 ? Math.max(0, referenceRadius - maxIncrease) : 0;
    }

    public double getMaxRadius() {
        return enabled && referenceRadius > 0 ? referenceRadius + maxIncrease : Double.POSITIVE_INFINITY;
    }

    /** True when a fitted radius keeps within the limits (always, when they are off). */
    public boolean acceptsRadius(double radius) {
        return radius >= getMinRadius() && radius <= getMaxRadius();
    }
}
