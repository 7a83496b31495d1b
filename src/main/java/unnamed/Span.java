package unnamed;

import java.awt.Color;
import java.util.Locale;

import org.jogamp.vecmath.Vector3d;

import geometry.Point32;
import geometry.Vector3;

/**
 * A straight round span (a cylinder between two end points with a radius): its geometry, the
 * distances to it, its name, colour and style, and whether its edits are committed.
 */
public class Span extends Item2 {

    private final Object parent;
    private final Object config;
    private final Point32 start = new Point32();
    private final Point32 end = new Point32();
    private double radius;
    private final Vector3 axis = new Vector3(0, 0, 1);
    private double length;
    private Color color = Color.GRAY;
    private String style = "";
    private boolean[] caps = { true, true };
    private boolean modified;
    private boolean sketched;
    private boolean inPlane;
    private boolean secondary;
    private double[] committed;
    private Constraint constraint;
    private ChangeKind lastChange;

    /** A span of {@code parent} (may be null), made with the given configuration (connection, workspace...). */
    public Span(Object parent, Object config) {
        this.parent = parent;
        this.config = config;
    }

    /** The connection configuration the span was made with (null when it was made with another setting). */
    public ConnectionConfig getConfig() {
        return config instanceof ConnectionConfig ? (ConnectionConfig) config : null;
    }

    /** What the span was made with. */
    public Object getSetting() {
        return config;
    }

    /** The amount (path) the span belongs to, null when none. */
    public Amount getParent() {
        return parent instanceof Amount ? (Amount) parent : null;
    }

    /** Sets the two end points and the radius, and updates the derived geometry. */
    public void setGeometry(Point32 a, Point32 b, double r) {
        start.set(a);
        end.set(b);
        radius = Math.abs(r);
        updateGeometry();
    }

    /** See {@link #setGeometry}. */
    public void setEnds(Point32 a, Point32 b, double r) {
        setGeometry(a, b, r);
    }

    /** Moves end {@code index} (0 or 1) to {@code p}. */
    public void setEnd(int index, Point32 p) {
        (index == 0 ? start : end).set(p);
        updateGeometry();
    }

    /** Takes the fitted parameters: the ends {@code a} and {@code b} and the radius {@code params[4]}. */
    public void applyParameters(double[] params, Point32 a, Point32 b) {
        setGeometry(a, b, params.length > 4 ? params[4] : radius);
    }

    /** End point {@code index} (0 or 1), a copy. */
    public Point32 getEnd(int index, boolean world) {
        Point32 p = new Point32();
        p.set(index == 0 ? start : end);
        return p;
    }

    public Point32 getPoint(int index, boolean world) {
        return getEnd(index, world);
    }

    /** The unit direction from end 0 to end 1. */
    public Vector3 getAxis(boolean world) {
        return new Vector3(axis.x, axis.y, axis.z);
    }

    public double getLength(boolean world) {
        return length;
    }

    public float getDiameter(boolean world) {
        return (float) (2 * radius);
    }

    public double getWidth(boolean world) {
        return 2 * radius;
    }

    public double getRadius() {
        return radius;
    }

    /** Recomputes the axis and length from the end points. */
    public void updateGeometry() {
        Vector3d d = new Vector3d();
        d.sub(end, start);
        length = d.length();
        if (length > 0) {
            d.scale(1.0 / length);
            axis.set(d);
        }
        setDirty(true);
        modified = true;
    }

    public void build() {
        updateGeometry();
    }

    public void rebuild() {
        updateGeometry();
    }

    public void rebuildGeometry() {
        updateGeometry();
    }

    public void update() {
        updateGeometry();
    }

    /** Brings the derived geometry up to date if the ends changed. */
    public void refresh() {
        if (isDirty()) {
            updateGeometry();
        }
    }

    /** Distance from (x, y, z) to the span's axis segment. */
    public double distanceTo(double x, double y, double z) {
        double vx = x - start.x;
        double vy = y - start.y;
        double vz = z - start.z;
        double t = length > 0 ? (vx * axis.x + vy * axis.y + vz * axis.z) : 0;
        t = Math.max(0, Math.min(length, t));
        double dx = vx - t * axis.x;
        double dy = vy - t * axis.y;
        double dz = vz - t * axis.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Distance from {@code p} to the span's surface (negative inside). */
    public double distanceToSurface(Point32 p) {
        return distanceTo(p.x, p.y, p.z) - radius;
    }

    /**
     * Fits the span to the measured points around it (taken from the point tree {@code merge}): a cylinder is fitted
     * from the current ends and radius; when the fit succeeds the span takes its radius and its ends move onto the
     * fitted axis. Returns the fit cost (null when no points were found).
     */
    public Cost fit(java.util.List<Constraint> constraints, java.util.List<Obstacle> obstacles, boolean allowMisfit,
            int maxTries, java.util.Map<ValueNode, ValueNode> merge, int levels) {
        java.util.List<Candidate> candidates = new java.util.ArrayList<>();
        candidates.add(new Candidate(this));
        java.util.List<SamplePoint> points = Linker.collect(candidates, constraints, obstacles, getConfig(), levels,
                allowMisfit, maxTries, null, 0, Link::new, merge);
        if (points.isEmpty()) {
            return null;
        }
        LineCost cost = new LineCost();
        cost.setParameters(LineCost.initialParameters(start, end, radius));
        cost.fitWeighted(points, null, new double[points.size()]);
        if (Double.isNaN(cost.getError())) {
            return cost;
        }
        double[] p = cost.getParameters();
        Vector3 d = LineCost.axisOf(p);
        Point32 o = LineCost.pointOf(p);
        Point32 a = VectorMath.offset(o, d, VectorMath.dot(VectorMath.subtract(start, o), d));
        Point32 b = VectorMath.offset(o, d, VectorMath.dot(VectorMath.subtract(end, o), d));
        setGeometry(a, b, p[4]);
        return cost;
    }

    /** Keeps the current geometry as the committed one. */
    public void commitChanges() {
        committed = new double[] { start.x, start.y, start.z, end.x, end.y, end.z, radius };
        setDirty(false);
    }

    /** The constraint the span follows (null when free). */
    public Constraint getConstraint() {
        return constraint;
    }

    /** Records a change of the span; {@code notify} marks it modified. */
    public void markChanged(ChangeKind kind, boolean notify) {
        lastChange = kind;
        if (notify) {
            modified = true;
        }
    }

    public ChangeKind getLastChange() {
        return lastChange;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isSketched() {
        return sketched;
    }

    public void setSketched(boolean sketched) {
        this.sketched = sketched;
    }

    public boolean isInPlane() {
        return inPlane;
    }

    public void setInPlane(boolean inPlane) {
        this.inPlane = inPlane;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    /** Renames the span; {@code notify} marks it modified. */
    public void setName(String name, boolean notify) {
        setName(name);
        if (notify) {
            modified = true;
        }
    }

    public Color getColor() {
        return color;
    }

    /** Sets the colour; {@code notify} marks the span modified, {@code children} is for spans with parts. */
    public void setColor(Color color, boolean notify, boolean children) {
        this.color = color;
        if (notify) {
            modified = true;
        }
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /** Whether the start and end are closed. */
    public void setCaps(boolean[] caps) {
        this.caps = caps.clone();
    }

    /** "name: length x diameter" for lists. */
    public String getSummary() {
        return String.format(Locale.ROOT, "%s: %.3f x %.3f", getName(), length, 2 * radius);
    }
}
