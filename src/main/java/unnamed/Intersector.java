package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;

/**
 * Works on the traces found across a point cloud: groups trace nodes that lie close together, picks the
 * best starting traces and finds the end points of a set of traces.
 */
public class Intersector {
    /** The nodes found by an intersection. */
    public List<TraceNode> nodes = new ArrayList<>();

    public Intersector() {
    }

    public Intersector(List<TraceNode> nodes) {
        this.nodes = nodes == null ? new ArrayList<>() : nodes;
    }

    // the slice that a created intersector traces (see create)
    private OrthonormalFrame frame;
    private double width;
    private double height;
    private List<SamplePoint> points;
    private List<Integer> indices;
    private double minFraction;
    private double minRadius;
    private double maxRadius;
    private String logName;
    private String label;
    private boolean verbose;
    private Object filter;
    private double tolerance;
    private double minOffset;
    private double maxOffset;
    private int sectors;

    /**
     * An intersector for one slice of points, given in the plane coordinates (u, v) of {@code frame}, with their
     * {@code indices} in the whole point list. {@link #trace} finds the round intercepts in the {@code width} x
     * {@code height} rectangle around the origin: circles with a radius in [minRadius, maxRadius], a centre
     * within [minOffset, maxOffset] of the origin, an RMS error up to {@code tolerance}, whose points fill at least
     * {@code minFraction} of {@code sectors} equal angular sectors. {@code filter} (null: none) is a {@link Surface}
     * whose points are left out. Null when the slice holds too few points for one circle.
     */
    public static Intersector create(OrthonormalFrame frame, double width, double height, List<SamplePoint> points,
            List<Integer> indices, double minFraction, double minRadius, double maxRadius, String logName,
            String label, boolean verbose, Object filter, double tolerance, double minOffset, double maxOffset,
            int sectors) {
        if (frame == null || points == null || points.size() < Math.max(3, FittingTuning.minClusterSize)) {
            return null;
        }
        Intersector in = new Intersector();
        in.frame = frame;
        in.width = width;
        in.height = height;
        in.points = points;
        in.indices = indices;
        in.minFraction = minFraction;
        in.minRadius = minRadius;
        in.maxRadius = maxRadius;
        in.logName = logName;
        in.label = label;
        in.verbose = verbose;
        in.filter = filter;
        in.tolerance = tolerance;
        in.minOffset = minOffset;
        in.maxOffset = maxOffset;
        in.sectors = Math.max(3, sectors);
        return in;
    }

    /**
     * Finds the round intercepts of the slice (see {@link #create}): the points are split into groups whose points
     * lie closer than the chord of one sector of the largest circle, and a circle is fitted to each group. With a
     * reference line ({@code reference} along {@code direction}), intercepts whose centre lies farther than
     * {@code maxDistance} (0: no bound) from it are dropped; {@code sort} orders them nearest to the line first
     * (otherwise by their number of points). The nodes keep the indices of their points. Null when none is found.
     */
    public List<TraceNode> trace(boolean sort, Vector3 direction, Point32 reference, double maxDistance) {
        List<double[]> uv = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            SamplePoint q = points.get(i);
            double u = q.x();
            double v = q.y();
            if (Math.abs(u) > width / 2 || Math.abs(v) > height / 2) {
                continue;
            }
            if (filter instanceof Surface) {
                Point32 w = frame.toWorld(u, v, 0);
                if (((Surface) filter).distanceTo(w.x, w.y, w.z) <= tolerance) {
                    continue;
                }
            }
            uv.add(new double[] { u, v });
            ids.add(i);
        }
        double rMax = Math.min(maxRadius, 0.5 * Math.max(width, height));
        double link = Math.max(tolerance, 2 * rMax * Math.sin(Math.PI / sectors));
        boolean[] used = new boolean[uv.size()];
        nodes = new ArrayList<>();
        for (int i = 0; i < uv.size(); i++) {
            if (used[i]) {
                continue;
            }
            List<Integer> group = new ArrayList<>();
            group.add(i);
            used[i] = true;
            for (int k = 0; k < group.size(); k++) {
                double[] c = uv.get(group.get(k));
                for (int j = 0; j < uv.size(); j++) {
                    if (!used[j] && Math.hypot(uv.get(j)[0] - c[0], uv.get(j)[1] - c[1]) <= link) {
                        used[j] = true;
                        group.add(j);
                    }
                }
            }
            TraceNode node = fitGroup(uv, ids, group);
            if (node == null) {
                continue;
            }
            if (direction != null && reference != null && maxDistance > 0
                    && VectorMath.distanceToLine(node.getPosition(), reference, direction) > maxDistance) {
                continue;
            }
            nodes.add(node);
        }
        if (sort && direction != null && reference != null) {
            nodes.sort(Comparator.comparingDouble(n -> VectorMath.distanceToLine(n.getPosition(), reference, direction)));
        } else {
            nodes.sort(Comparator.comparingInt(Intersector::support).reversed());
        }
        if (verbose) {
            Log.logger.debug((logName != null ? logName + " " : "") + label + ": " + nodes.size() + " intercepts of "
                    + uv.size() + " points");
        }
        return nodes.isEmpty() ? null : nodes;
    }

    /** The circle through one group of slice points, or null when it breaks a bound of the slice. */
    private TraceNode fitGroup(List<double[]> uv, List<Integer> ids, List<Integer> group) {
        if (group.size() < Math.max(3, FittingTuning.minClusterSize)) {
            return null;
        }
        List<double[]> pts = new ArrayList<>();
        for (int g : group) {
            pts.add(uv.get(g));
        }
        double[] circle = Tracer.fitCircle(pts);
        if (circle == null) {
            return null;
        }
        double r = circle[2];
        double offset = Math.hypot(circle[0], circle[1]);
        if (r < minRadius || r > maxRadius || offset < minOffset || offset > maxOffset) {
            return null;
        }
        double sum = 0;
        boolean[] filled = new boolean[sectors];
        for (double[] p : pts) {
            double du = p[0] - circle[0];
            double dv = p[1] - circle[1];
            double e = Math.hypot(du, dv) - r;
            sum += e * e;
            double a = Math.atan2(dv, du) + Math.PI;
            filled[Math.min(sectors - 1, (int) (a / (2 * Math.PI) * sectors))] = true;
        }
        if (Math.sqrt(sum / pts.size()) > tolerance) {
            return null;
        }
        int count = 0;
        for (boolean f : filled) {
            if (f) {
                count++;
            }
        }
        if (count < minFraction * sectors) {
            return null;
        }
        TraceNode node = new TraceNode();
        node.setFrame(new OrthonormalFrame(frame));
        node.u = circle[0];
        node.v = circle[1];
        node.radius = r;
        node.length = r * 2 * Math.PI * count / sectors;
        node.points = new ArrayList<>();
        node.pointIndices = new ArrayList<>();
        for (int g : group) {
            int local = ids.get(g);
            node.points.add(points.get(local));
            node.pointIndices.add(indices != null ? indices.get(local) : local);
        }
        node.tag = label;
        return node;
    }

    /**
     * The indices of the traced nodes, best first: the nodes with most support points (then the longest)
     * come first; missing nodes are left out.
     */
    public static List<Integer> bestGroup(TraceNode[] nodes) {
        List<Integer> result = new ArrayList<>();
        if (nodes == null) {
            return result;
        }
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                result.add(i);
            }
        }
        result.sort(Comparator.<Integer>comparingInt(i -> support(nodes[i])).thenComparingDouble(i -> nodes[i].length)
                .reversed());
        return result;
    }

    private static int support(TraceNode node) {
        return node.pointIndices != null ? node.pointIndices.size() : (node.points != null ? node.points.size() : 0);
    }

    /**
     * Groups nodes (of all lists) that lie within {@code radius} of a node of the group; groups with fewer
     * than {@code minSize} nodes are dropped. {@code sortBySize}: biggest group first; {@code sortNodes}:
     * the nodes of a group ordered along its main direction.
     */
    public static List<List<TraceNode>> cluster(List<List<TraceNode>> lists, int minSize, double radius,
            boolean sortBySize, boolean sortNodes) {
        List<TraceNode> all = new ArrayList<>();
        if (lists != null) {
            for (List<TraceNode> l : lists) {
                if (l != null) {
                    all.addAll(l);
                }
            }
        }
        List<List<TraceNode>> groups = new ArrayList<>();
        boolean[] used = new boolean[all.size()];
        double r2 = radius * radius;
        for (int i = 0; i < all.size(); i++) {
            if (used[i]) {
                continue;
            }
            List<TraceNode> group = new ArrayList<>();
            List<Integer> queue = new ArrayList<>();
            queue.add(i);
            used[i] = true;
            while (!queue.isEmpty()) {
                int k = queue.remove(queue.size() - 1);
                TraceNode n = all.get(k);
                group.add(n);
                for (int j = 0; j < all.size(); j++) {
                    if (!used[j] && distance2(n, all.get(j)) <= r2) {
                        used[j] = true;
                        queue.add(j);
                    }
                }
            }
            if (group.size() >= minSize) {
                if (sortNodes) {
                    sortAlongSpread(group);
                }
                groups.add(group);
            }
        }
        if (sortBySize) {
            groups.sort(Comparator.comparingInt(List<TraceNode>::size).reversed());
        }
        return groups;
    }

    /**
     * The two end points of the trace through the slices (one list of intercepts per slice, best first, as
     * {@link #trace} gives them): its first and last node, each moved by {@code startOffset} and {@code endOffset}
     * along the trace (outwards). Null when fewer than two slices have an intercept.
     */
    public static Point32[] intersectEnds(List<List<TraceNode>> traces, double startOffset, double endOffset,
            boolean sort, boolean extend) {
        List<TraceNode> nodes = new ArrayList<>();
        if (traces != null) {
            for (List<TraceNode> t : traces) {
                if (t != null && !t.isEmpty() && t.get(0) != null) {
                    nodes.add(t.get(0));
                }
            }
        }
        if (nodes.size() < 2) {
            return null;
        }
        if (sort) {
            sortAlongSpread(nodes);
        }
        Point32 a = nodes.get(0).getPosition();
        Point32 b = nodes.get(nodes.size() - 1).getPosition();
        double len = a.distance(b);
        if (extend && len > 0) {
            double dx = (b.x - a.x) / len;
            double dy = (b.y - a.y) / len;
            double dz = (b.z - a.z) / len;
            a = new Point32(a.x - dx * startOffset, a.y - dy * startOffset, a.z - dz * startOffset);
            b = new Point32(b.x + dx * endOffset, b.y + dy * endOffset, b.z + dz * endOffset);
        }
        return new Point32[] { a, b };
    }

    /**
     * Cuts the points with the plane of {@code frame} and finds the round intercepts (cross-sections of round
     * shapes) in the cut: the points within {@code tolerance} of the plane and inside the {@code width} x
     * {@code height} rectangle (widened by {@code leeway}) are split into groups whose points lie within
     * {@code linkDistance} of each other; a circle is fitted to each group (at most {@code limit} points), and kept
     * when at least {@code minFraction} of the group lies within {@code range} of it and its radius is within
     * [minRadius, maxRadius] (0: no bound). {@code filter} (null: none) is a {@link Surface} whose points are left
     * out. Logged to the debug log under {@code logName}/{@code label} when {@code verbose}.
     */
    public static Intersector intersect(OrthonormalFrame frame, double width, double height, ConnectionConfig config,
            List<SamplePoint> points, double tolerance, double minRadius, double maxRadius, String logName,
            String label, boolean verbose, Object filter, double range, double linkDistance, double leeway,
            double minFraction, int limit) {
        Intersector result = new Intersector();
        if (frame == null || points == null) {
            return result;
        }
        List<double[]> cut = new ArrayList<>();
        for (SamplePoint q : points) {
            Point32 p = config != null ? config.transformPoint(q.getPoint(), false) : q.getPoint();
            if (filter instanceof Surface && ((Surface) filter).distanceTo(p.x, p.y, p.z) <= tolerance) {
                continue;
            }
            double w = frame.localZ(p.x, p.y, p.z);
            double u = frame.localX(p.x, p.y, p.z);
            double v = frame.localY(p.x, p.y, p.z);
            if (Math.abs(w) <= tolerance && Math.abs(u) <= width / 2 + leeway && Math.abs(v) <= height / 2 + leeway) {
                cut.add(new double[] { u, v });
            }
        }
        // group the cut points: single linkage over a grid of linkDistance cells
        double cellSize = linkDistance > 0 ? linkDistance : Math.max(tolerance, 1e-6);
        java.util.Map<Long, List<Integer>> grid = new java.util.HashMap<>();
        for (int i = 0; i < cut.size(); i++) {
            grid.computeIfAbsent(cellKey(cell(cut.get(i)[0], cellSize), cell(cut.get(i)[1], cellSize)), k -> new ArrayList<>()).add(i);
        }
        boolean[] used = new boolean[cut.size()];
        for (int i = 0; i < cut.size(); i++) {
            if (used[i]) {
                continue;
            }
            List<double[]> group = new ArrayList<>();
            List<Integer> queue = new ArrayList<>();
            queue.add(i);
            used[i] = true;
            while (!queue.isEmpty()) {
                double[] c = cut.get(queue.remove(queue.size() - 1));
                group.add(c);
                long cu = cell(c[0], cellSize);
                long cv = cell(c[1], cellSize);
                for (long a = cu - 1; a <= cu + 1; a++) {
                    for (long b = cv - 1; b <= cv + 1; b++) {
                        List<Integer> cell = grid.get(cellKey(a, b));
                        if (cell == null) {
                            continue;
                        }
                        for (int j : cell) {
                            double[] o = cut.get(j);
                            if (!used[j] && Math.hypot(o[0] - c[0], o[1] - c[1]) <= cellSize) {
                                used[j] = true;
                                queue.add(j);
                            }
                        }
                    }
                }
            }
            if (group.size() < Math.max(3, FittingTuning.minClusterSize)) {
                continue;
            }
            List<double[]> fitPoints = limit > 0 && group.size() > limit ? spread(group, limit) : group;
            double[] circle = Tracer.fitCircle(fitPoints);
            if (circle == null || (minRadius > 0 && circle[2] < minRadius) || (maxRadius > 0 && circle[2] > maxRadius)) {
                continue;
            }
            int near = 0;
            for (double[] c : group) {
                if (Math.abs(Math.hypot(c[0] - circle[0], c[1] - circle[1]) - circle[2]) <= range) {
                    near++;
                }
            }
            if (near < minFraction * group.size()) {
                continue;
            }
            TraceNode node = new TraceNode();
            node.setFrame(new OrthonormalFrame(frame));
            node.u = circle[0];
            node.v = circle[1];
            node.radius = circle[2];
            node.length = group.size();
            node.tag = label;
            result.nodes.add(node);
        }
        if (verbose) {
            Log.logger.debug((logName != null ? logName + " " : "") + label + ": " + result.nodes.size()
                    + " intercepts of " + cut.size() + " cut points");
        }
        return result;
    }

    private static long cell(double x, double size) {
        return (long) Math.floor(x / size);
    }

    private static long cellKey(long a, long b) {
        return (a << 32) ^ (b & 0xFFFFFFFFL);
    }

    /** {@code n} of the points, evenly spread over the list. */
    private static List<double[]> spread(List<double[]> all, int n) {
        List<double[]> result = new ArrayList<>(n);
        double step = (double) all.size() / n;
        for (int i = 0; i < n; i++) {
            result.add(all.get((int) (i * step)));
        }
        return result;
    }

    private static double distance2(TraceNode a, TraceNode b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        double dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /** Orders the nodes along the axis (x, y or z) in which they spread most. */
    private static void sortAlongSpread(List<TraceNode> nodes) {
        double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
        double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        for (TraceNode n : nodes) {
            double[] c = { n.getX(), n.getY(), n.getZ() };
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(min[i], c[i]);
                max[i] = Math.max(max[i], c[i]);
            }
        }
        int axis = 0;
        for (int i = 1; i < 3; i++) {
            if (max[i] - min[i] > max[axis] - min[axis]) {
                axis = i;
            }
        }
        final int ax = axis;
        Collections.sort(nodes, Comparator.comparingDouble(n -> ax == 0 ? n.getX() : ax == 1 ? n.getY() : n.getZ()));
    }
}
