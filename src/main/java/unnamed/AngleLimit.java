package unnamed;

/**
 * The range a joint of a structure may turn in (degrees), and whether the limit is used at all.
 */
public class AngleLimit {

    private boolean enabled;
    private double min;
    private double max;

    public AngleLimit() {
        this(false, -180, 180);
    }

    public AngleLimit(boolean enabled, double min, double max) {
        set(enabled, min, max);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets the limit; the bounds are swapped when given the wrong way round. */
    public void set(boolean enabled, double min, double max) {
        this.enabled = enabled;
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    /** True when the angle is allowed (always when the limit is not used). */
    public boolean contains(double angle) {
        return !enabled || (angle >= min && angle <= max);
    }

    /** The nearest allowed angle. */
    public double clamp(double angle) {
        return enabled ? Math.max(min, Math.min(max, angle)) : angle;
    }

    @Override
    public String toString() {
        return enabled ? "[" + min + ", " + max + "]" : "free";
    }
}
