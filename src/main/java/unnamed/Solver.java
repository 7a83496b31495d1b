package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grows a region over sample points: it starts with the points around a seed point and, step by step, takes the
 * points within {@code tolerance} of the points reached by the step before. A grid of cells of that size finds the
 * neighbours.
 */
public class Solver {
    private final int maxSteps;
    private final double tolerance;
    private final List<SamplePoint> points;
    private final ConnectionConfig config;
    private final Map<Long, List<Integer>> grid = new HashMap<>();
    private final boolean[] visited;

    public Solver(int maxSteps, double tolerance, List<SamplePoint> points, ConnectionConfig config) {
        this.maxSteps = maxSteps;
        this.tolerance = tolerance > 0 ? tolerance : FittingTuning.sampleSpacing;
        this.points = points != null ? points : new ArrayList<>();
        this.config = config;
        this.visited = new boolean[this.points.size()];
        for (int i = 0; i < this.points.size(); i++) {
            SamplePoint p = this.points.get(i);
            grid.computeIfAbsent(key(cell(p.x()), cell(p.y()), cell(p.z())), k -> new ArrayList<>()).add(i);
        }
    }

    public int getMaxSteps() {
        return maxSteps;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    /** The first step: the points within {@code radius} of (x, y, z); null when there are none. */
    public SolverStep start(double x, double y, double z, double radius) {
        List<SamplePoint> found = new ArrayList<>();
        double r2 = radius * radius;
        for (int i = 0; i < points.size(); i++) {
            SamplePoint p = points.get(i);
            double dx = p.x() - x;
            double dy = p.y() - y;
            double dz = p.z() - z;
            if (!visited[i] && dx * dx + dy * dy + dz * dz <= r2) {
                visited[i] = true;
                found.add(p);
            }
        }
        return found.isEmpty() ? null : new SolverStep(0, found);
    }

    /** The step after {@code previous}: the unvisited points within the tolerance of its points. */
    public SolverStep next(SolverStep previous) {
        List<SamplePoint> found = new ArrayList<>();
        for (SamplePoint p : previous.getSamples()) {
            long cx = cell(p.x());
            long cy = cell(p.y());
            long cz = cell(p.z());
            for (long i = cx - 1; i <= cx + 1; i++) {
                for (long j = cy - 1; j <= cy + 1; j++) {
                    for (long k = cz - 1; k <= cz + 1; k++) {
                        List<Integer> cellPoints = grid.get(key(i, j, k));
                        if (cellPoints == null) {
                            continue;
                        }
                        for (int idx : cellPoints) {
                            if (!visited[idx] && p.distance(points.get(idx)) <= tolerance) {
                                visited[idx] = true;
                                found.add(points.get(idx));
                            }
                        }
                    }
                }
            }
        }
        return new SolverStep(previous.getIndex() + 1, found);
    }

    private long cell(double v) {
        return (long) Math.floor(v / tolerance);
    }

    private static long key(long i, long j, long k) {
        return ((i & 0x1FFFFF) << 42) | ((j & 0x1FFFFF) << 21) | (k & 0x1FFFFF);
    }
}
