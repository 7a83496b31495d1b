package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import geometry.Point32;

/**
 * Ties candidate shapes to the measured points around them. The points come from the nodes of the point tree given
 * as the keys of the focus map; a point belongs to a candidate when it lies within the surface tolerance of it and not
 * within the tolerance of an obstacle. A candidate (or an obstacle) is measured by the shape it stands for: a
 * {@link Surface} by its distance, a {@link Span} or a {@link Route} by the signed distance to its boundary, so that
 * the points inside count too; a shape of another kind takes no point, or hides none.
 */
public final class Linker {

    /** Makes the link of a candidate to a node of points ({@code Link::new}). */
    public interface Factory {
        Link create(Object source, Object target);
    }

    private Linker() {
    }

    /**
     * The links of the candidates to the nodes of {@code focus} that hold at least one point of them, made by
     * {@code factory}. {@code pass} and {@code lgBins} are logged with {@code verbose}; the progress bar (null: none)
     * moves on from {@code progressBase} and stops the work when it is cancelled.
     */
    public static List<Link> link(List<Candidate> candidates, List<Constraint> constraints, List<Obstacle> obstacles,
            Workspace workspace, int pass, boolean verbose, int lgBins, ProgressBar progress, int progressBase,
            Factory factory, Map<ValueNode, ValueNode> focus) {
        List<Link> links = new ArrayList<>();
        scan(candidates, obstacles, null, 0, FittingTuning.surfaceTolerance, progress, progressBase, factory, focus,
                links, null);
        if (verbose) {
            Log.logger.debug("pass " + pass + " (" + lgBins + " bins): " + links.size() + " links");
        }
        return links;
    }

    /**
     * The points of the candidates in the nodes of {@code merge} down to tree level {@code levels} (0: all levels),
     * seen in model coordinates of the connection (null: as stored). While fewer than
     * {@link FittingTuning#minClusterSize} points are found the tolerance is doubled, at most {@code maxTries} times;
     * then, unless {@code allowMisfit}, too few points give an empty list.
     */
    public static List<SamplePoint> collect(List<Candidate> candidates, List<Constraint> constraints,
            List<Obstacle> obstacles, ConnectionConfig config, int levels, boolean allowMisfit, int maxTries,
            ProgressBar progress, int progressBase, Factory factory, Map<ValueNode, ValueNode> merge) {
        double tolerance = FittingTuning.surfaceTolerance;
        List<SamplePoint> points = new ArrayList<>();
        for (int attempt = 0; attempt <= Math.max(0, maxTries); attempt++) {
            points.clear();
            scan(candidates, obstacles, config, levels, tolerance, progress, progressBase, factory, merge, null,
                    points);
            if (points.size() >= FittingTuning.minClusterSize) {
                return points;
            }
            tolerance *= 2;
        }
        return allowMisfit ? points : new ArrayList<>();
    }

    /** Adds to {@code links} and {@code points} (either may be null: not wanted) what the nodes hold of the candidates. */
    private static void scan(List<Candidate> candidates, List<Obstacle> obstacles, ConnectionConfig config,
            int levels, double tolerance, ProgressBar progress, int progressBase, Factory factory,
            Map<ValueNode, ValueNode> nodes, List<Link> links, List<SamplePoint> points) {
        if (candidates == null || nodes == null || nodes.isEmpty()) {
            return;
        }
        List<Obstacle> obs = obstacles != null ? obstacles : Collections.emptyList();
        int done = 0;
        for (ValueNode node : nodes.keySet()) {
            if (ProgressBar.isCancelled(progress)) {
                return;
            }
            if (levels > 0 && node.getLevel() > levels) {
                continue;
            }
            for (Candidate candidate : candidates) {
                if (candidate == null || candidate.isExcluded() || candidate.getShape() == null) {
                    continue;
                }
                Object shape = candidate.getShape();
                boolean[] touched = { false };
                node.points(1).forEach(p -> {
                    Point32 q = config != null ? config.transformPoint(p.getPoint(), false) : p.getPoint();
                    if (distance(shape, q) <= tolerance && !hidden(obs, q, tolerance)) {
                        touched[0] = true;
                        if (points != null) {
                            points.add(p);
                        }
                    }
                });
                if (touched[0] && links != null) {
                    links.add(factory.create(candidate, node));
                }
            }
            done++;
            if (progress != null) {
                progress.setValue(progressBase + (int) (100.0 * done / nodes.size()));
            }
        }
    }

    /** True when the point lies on one of the obstacles. */
    private static boolean hidden(List<Obstacle> obstacles, Point32 q, double tolerance) {
        for (Obstacle o : obstacles) {
            Object shape = o instanceof Candidate ? ((Candidate) o).getShape() : o;
            if (distance(shape, q) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    /** Distance of the point to the shape (negative inside a span or route); NaN for a shape that is not measured. */
    private static double distance(Object shape, Point32 q) {
        if (shape instanceof Surface) {
            return ((Surface) shape).distanceTo(q.x, q.y, q.z);
        }
        if (shape instanceof Span) {
            return ((Span) shape).distanceToSurface(q);
        }
        if (shape instanceof Route) {
            return ((Route) shape).distance(q.x, q.y, q.z);
        }
        return Double.NaN;
    }
}
