package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Runs a {@link Solver} from its start step, a number of steps at a time, until no new point is reached. */
public class SolverRun {
    private final Solver solver;
    private SolverStep current;
    private boolean startGiven;
    private boolean done;

    public SolverRun(Solver solver, SolverStep start) {
        this.solver = solver;
        this.current = start;
        this.done = start == null;
    }

    /**
     * Makes up to {@code count} steps (the first call gives the start step first) and returns them; the run is done
     * when it is called again after the points ran out or the solver's step limit was reached.
     */
    public List<SolverStep> advance(int count) {
        List<SolverStep> steps = new ArrayList<>();
        if (done) {
            return steps;
        }
        if (!startGiven) {
            startGiven = true;
            steps.add(current);
        }
        while (steps.size() < count) {
            if (current.getSamples().isEmpty() || current.getIndex() >= solver.getMaxSteps()) {
                break;
            }
            current = solver.next(current);
            if (!current.getSamples().isEmpty()) {
                steps.add(current);
            }
        }
        if (steps.isEmpty()) {
            done = true;
        }
        return steps;
    }

    public boolean isDone() {
        return done;
    }
}
