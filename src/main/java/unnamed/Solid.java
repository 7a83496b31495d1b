package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/**
 * A solid swept along a path of points (a pipe or a thick outline): its points, radius and wall
 * thickness, whether the path is closed, and the assembly, document and workspace it belongs to.
 */
public class Solid extends Item {

    private final Object parent;
    private final List<Point3f> points = new ArrayList<>();
    private double radius;
    private float thickness;
    private boolean closed;
    private boolean enabled = true;
    private Assembly assembly;
    private OpenDocument document;
    private Workspace workspace;
    private Bounds bounds;
    private ChangeKind lastChange;
    private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();

    public Solid(Object parent, Object config) {
        this.parent = parent;
        setConfig(config);
        if (config instanceof Workspace) {
            this.workspace = (Workspace) config;
        }
    }

    public Object getParent() {
        return parent;
    }

    /** Sets the path (its points) and the radius of the solid. */
    public void setPath(List<? extends Tuple3d> path, double radius) {
        points.clear();
        for (Tuple3d p : path) {
            points.add(new Point3f((float) p.x, (float) p.y, (float) p.z));
        }
        this.radius = radius;
        setDirty(true);
    }

    public List<Point3f> getPoints(boolean world) {
        return points;
    }

    /** Point {@code index} of the path (a copy). */
    public Point3f getPoint(int index, boolean world) {
        return new Point3f(points.get(index));
    }

    public int getPointCount() {
        return points.size();
    }

    /** Number of nodes of the path (points, one more when closed). */
    public int getNodeCount() {
        return points.size() + (closed && !points.isEmpty() ? 1 : 0);
    }

    /** Length of the path (closing segment included when closed). */
    public double getPathLength() {
        double sum = 0;
        int n = points.size();
        for (int i = 1; i < getNodeCount(); i++) {
            sum += points.get(i - 1).distance(points.get(i % n));
        }
        return sum;
    }

    /** Volume of the swept solid: cross-section area times path length. */
    public double getVolume() {
        return Math.PI * radius * radius * getPathLength();
    }

    /** Length of the path over its diameter (0 without a radius). */
    public double getRatio() {
        return radius > 0 ? getPathLength() / (2 * radius) : 0;
    }

    public double getRadius(boolean world) {
        return radius;
    }

    public float getThickness(boolean world) {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Assembly getAssembly() {
        return assembly;
    }

    public void setAssembly(Assembly assembly) {
        this.assembly = assembly;
    }

    public OpenDocument getDocument() {
        return document;
    }

    public void setDocument(OpenDocument document) {
        this.document = document;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /** The bounds the solid's coordinates are written relative to. */
    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /** Drops closing duplicates of the first point and marks the geometry as built. */
    public void rebuild() {
        while (points.size() > 1 && points.get(points.size() - 1).epsilonEquals(points.get(0), 1e-6f)) {
            points.remove(points.size() - 1);
            closed = true;
        }
        setDirty(false);
    }

    /**
     * Replaces an end segment of the path: for {@code end} 0 the first two points become
     * {@code a}, {@code b}; otherwise the last and second last. False (nothing changed) when the
     * segment has no length or, with {@code keepDirection}, it points the other way than before.
     */
    public boolean applyEnd(int end, Tuple3d a, Tuple3d b, boolean keepDirection) {
        int n = points.size();
        if (n < 2) {
            return false;
        }
        int i0 = end == 0 ? 0 : n - 1;
        int i1 = end == 0 ? 1 : n - 2;
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double dz = b.z - a.z;
        if (dx * dx + dy * dy + dz * dz == 0) {
            return false;
        }
        Point3f p0 = points.get(i0);
        Point3f p1 = points.get(i1);
        if (keepDirection && dx * (p1.x - p0.x) + dy * (p1.y - p0.y) + dz * (p1.z - p0.z) < 0) {
            return false;
        }
        points.set(i0, new Point3f((float) a.x, (float) a.y, (float) a.z));
        points.set(i1, new Point3f((float) b.x, (float) b.y, (float) b.z));
        setDirty(true);
        return true;
    }

    /** Records a change of the solid; {@code notify} marks it for rebuilding. */
    public void markChanged(ChangeKind kind, boolean notify) {
        lastChange = kind;
        if (notify) {
            setDirty(true);
        }
    }

    public ChangeKind getLastChange() {
        return lastChange;
    }

    /** Sets a named attribute; {@code notify} marks the solid changed. */
    public void setAttribute(String name, String value, boolean notify) {
        attributes.put(name, value);
        if (notify) {
            setDirty(true);
        }
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Checks the path against the fitting's rules: "offAxis" counts the segments that a constraint does not accept,
     * "blocked" the path points lying on an obstacle (a {@link Surface}, within the wall thickness), and "support"
     * the measured points of the {@code focus} nodes within the radius (plus the surface tolerance) of the path.
     * Logged with the pass and bins when {@code verbose}. Null for a path without segments.
     */
    public Counter diagnose(List<Constraint> constraints, List<Obstacle> obstacles, boolean verbose, int bins,
            java.util.Map<ValueNode, ValueNode> focus, int pass) {
        int n = getNodeCount();
        if (n < 2) {
            return null;
        }
        Counter diag = new Counter();
        diag.add("segments", n - 1);
        diag.add("offAxis", 0);
        for (int i = 1; i < n; i++) {
            Point3f a = points.get(i - 1);
            Point3f b = points.get(i % points.size());
            org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
            if (constraints != null && d.lengthSquared() > 0) {
                for (Constraint c : constraints) {
                    if (c != null && !c.accepts(d)) {
                        diag.add("offAxis", 1);
                        break;
                    }
                }
            }
        }
        diag.add("blocked", 0);
        double wall = Math.max(thickness, FittingTuning.surfaceTolerance);
        for (Point3f p : points) {
            if (obstacles != null) {
                for (Obstacle o : obstacles) {
                    if (o instanceof Surface && ((Surface) o).distanceTo(p.x, p.y, p.z) <= wall) {
                        diag.add("blocked", 1);
                        break;
                    }
                }
            }
        }
        diag.add("support", 0);
        if (focus != null) {
            double reach = radius + FittingTuning.surfaceTolerance;
            for (ValueNode node : focus.keySet()) {
                int near = (int) node.points(1).filter(q -> distanceToPath(q.x(), q.y(), q.z()) <= reach).count();
                diag.add("support", near);
            }
        }
        if (verbose) {
            Log.logger.debug("pass " + pass + " (" + bins + " bins) " + getName() + ": " + diag);
        }
        return diag;
    }

    /** Shortest distance from (x, y, z) to the segments of the path. */
    private double distanceToPath(double x, double y, double z) {
        double best = Double.MAX_VALUE;
        int n = getNodeCount();
        for (int i = 1; i < n; i++) {
            Point3f a = points.get(i - 1);
            Point3f b = points.get(i % points.size());
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double dz = b.z - a.z;
            double len2 = dx * dx + dy * dy + dz * dz;
            double t = len2 > 0 ? ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / len2 : 0;
            t = Math.max(0, Math.min(1, t));
            best = Math.min(best, Math.hypot(Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy)), z - (a.z + t * dz)));
        }
        return best;
    }
}
