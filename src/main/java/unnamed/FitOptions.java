package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;

/**
 * What a span fit starts from and how it runs: a guide point or two end references (each in the model of its own
 * connection), an optional normal, the axis constraints, the limits, logging and progress.
 */
public class FitOptions {
    public Point32 guidePoint;
    public Object guideSource;
    public ConnectionConfig guideConfig;
    public Point32 startRef;
    public ConnectionConfig startConfig;
    public Point32 endRef;
    public ConnectionConfig endConfig;
    public Vector3 normalRef;
    public ConnectionConfig normalConfig;
    public Object sourceRef;
    /** Trim the fitted ends to where the sample points stop. */
    public boolean trimToSamples;
    /** Replace the fitted span by a solid that is extended along the points. */
    public boolean split;
    public boolean useMinStep;
    /** Name of the fit log section (null: no log). */
    public String logName;
    public final Limits limits;
    public ProgressBar progress;
    public float progressScale = 1.0f;
    private List<Constraint> constraints = new ArrayList<>();

    public FitOptions(boolean limitsEnabled, double maxTravel, double maxIncrease) {
        limits = new Limits(limitsEnabled, maxTravel, maxIncrease);
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints != null ? new ArrayList<>(constraints) : new ArrayList<>();
    }

    /**
     * The point counts that end a span when probing along it, for a span of the given radius and points spaced
     * {@code spacing} apart: {minimum points on the surface, maximum points inside the surface} per window of
     * {@link FittingTuning#endBinWindow} bins.
     */
    public static int[] coverageBounds(double radius, double spacing) {
        double windowLength = FittingTuning.endBinWindow * FittingTuning.endBinSize;
        double expected = 2 * Math.PI * radius * windowLength / (spacing * spacing);
        int minSurface = Math.max(1, (int) (0.25 * expected));
        int maxInner = Math.max(1, (int) (0.1 * expected));
        return new int[] { minSurface, maxInner };
    }
}
