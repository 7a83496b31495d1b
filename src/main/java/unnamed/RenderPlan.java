package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The estimate of a render run: how many points its steps hold (of the groups its modes draw), and how many of them
 * the output can take. The budget is given in samples; each point takes {@code samplesPerPoint} of them.
 */
public class RenderPlan {

    private final int samplesPerPoint;
    private final List<Step> steps;
    private Modes modes;
    private long budget = -1L;

    public RenderPlan(int samplesPerPoint, List<Step> steps) {
        this.samplesPerPoint = Math.max(1, samplesPerPoint);
        this.steps = new ArrayList<>(steps);
    }

    /** The modes of the run: only the groups they draw are counted (all when null). */
    public void setModes(Modes modes) {
        this.modes = modes;
    }

    /** The number of samples the output can take (negative: no limit). */
    public void setBudget(long samples) {
        this.budget = samples;
    }

    /** The points the steps hold, of the groups the modes draw. */
    public long getTotalCount() {
        long total = 0L;
        for (Step step : steps) {
            PointContainer points = step.getPoints();
            if (points == null) {
                continue;
            }
            Modes m = modes == null ? null : step.adaptModes(modes);
            if (m == null || m.test(points)) {
                total += points.size();
            }
        }
        return total;
    }

    /** The points that will be drawn: all of them, or as many as the budget takes. */
    public long getPointCount() {
        return withinBudget(getTotalCount());
    }

    /** The part of the points that will be drawn (0..1; 0 when there are none). */
    public double getRatio() {
        long total = getTotalCount();
        return total == 0L ? 0.0 : (double) withinBudget(total) / total;
    }

    /** As many of {@code total} points as the budget takes (all without a budget). */
    private long withinBudget(long total) {
        if (budget < 0L) {
            return total;
        }
        long byBudget = budget / samplesPerPoint;
        return Math.min(total, byBudget);
    }
}
