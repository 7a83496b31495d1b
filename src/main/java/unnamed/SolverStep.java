package unnamed;

import java.util.Collections;
import java.util.List;

/** One step of a {@link Solver}: the sample points it reached (the new front of the grown region). */
public class SolverStep {
    private final int index;
    private final List<SamplePoint> samples;

    public SolverStep(int index, List<SamplePoint> samples) {
        this.index = index;
        this.samples = samples != null ? samples : Collections.emptyList();
    }

    /** The number of the step (0: the start). */
    public int getIndex() {
        return index;
    }

    public List<SamplePoint> getSamples() {
        return samples;
    }
}
