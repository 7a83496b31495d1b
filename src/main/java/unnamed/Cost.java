package unnamed;

import java.util.List;

/**
 * Result of fitting a shape to sample points: the fitted parameters (for a cylinder: axis point, axis angles and
 * radius at index 4) and the remaining error. Subclasses fit one kind of shape.
 */
public abstract class Cost implements Comparable<Cost> {
    /** Set (non-zero) on a normal run: each phase case of the status text ends at its break. */
    private static int flag = 1;

    protected double[] parameters = new double[0];
    protected double error = Double.POSITIVE_INFINITY;

    /** Fits the shape to the points whose mask entry is non-zero (all points when the mask is null). */
    public abstract void fit(List<SamplePoint> points, short[] mask);

    /** Like {@link #fit} with a weight per point. */
    public abstract void fitWeighted(List<SamplePoint> points, short[] mask, double[] weights);

    public double[] getParameters() {
        return parameters;
    }

    public void setParameters(double[] parameters) {
        this.parameters = parameters.clone();
    }

    public double getError() {
        return error;
    }

    protected void setError(double error) {
        this.error = error;
    }

    @Override
    public int compareTo(Cost o) {
        return Double.compare(error, o.error);
    }

    public static int value() {
        return flag;
    }

    public static int flag() {
        return flag;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    @Override
    public String toString() {
        return String.format("error %.6f", error);
    }
}
