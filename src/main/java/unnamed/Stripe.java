package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Vertex;

/**
 * A stripe: the box that holds a polyline widened by a width. Its first axis runs from the first to the last point,
 * the third is the normal of the polyline's plane, and the box reaches half the width beyond the points across both.
 * Its six sides (0/1 at the start/end of the first axis, 2/3 across, 4/5 below/above) are quadrilaterals whose
 * points run counter-clockwise seen from outside.
 */
public class Stripe {

    private final Object parent;
    private final Workspace workspace;
    private final List<org.jogamp.vecmath.Point3f> points = new ArrayList<>();
    private String name = "";

    private final Vector3d[] axes = new Vector3d[3];
    private final double[] min = new double[3];
    private final double[] max = new double[3];
    private boolean built;
    private double width;

    public Stripe(Object parent, Workspace workspace) {
        this.parent = parent;
        this.workspace = workspace;
    }

    public Object getParent() {
        return parent;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label, boolean notify) {
        name = label == null ? "" : label;
    }

    /** The polyline (points as Tuple3d or Tuple3f) and the width the stripe adds around it. */
    public void setPoints(List<?> points, double width) {
        List<org.jogamp.vecmath.Point3f> path = new ArrayList<>(points.size());
        for (Object p : points) {
            if (p instanceof Tuple3d) {
                path.add(new org.jogamp.vecmath.Point3f((Tuple3d) p));
            } else if (p instanceof Tuple3f) {
                path.add(new org.jogamp.vecmath.Point3f((Tuple3f) p));
            } else {
                throw new IllegalArgumentException("not a point: " + p);
            }
        }
        this.width = width;
        this.points.clear();
        this.points.addAll(path);
        built = false;
    }

    /** Computes the box of the points set with {@link #setPoints}; needs two points apart from each other. */
    public void build() {
        List<org.jogamp.vecmath.Point3f> pts = points;
        if (pts.size() < 2) {
            throw new IllegalStateException("a stripe needs two points");
        }
        Vector3d u = new Vector3d(pts.get(pts.size() - 1));
        u.sub(new Vector3d(pts.get(0)));
        if (u.length() < 1e-12) {
            throw new IllegalStateException("the stripe's points do not span a length");
        }
        u.normalize();
        Vector3d n = null;
        geometry.Vector3 planeNormal = PolylineMath.normal(pts);
        if (planeNormal != null) {
            n = new Vector3d(planeNormal);
            n.scaleAdd(-n.dot(u), u, n);
        }
        if (n == null || n.length() < 1e-9) {
            // any direction square to the axis
            n = Math.abs(u.z) < 0.9 ? new Vector3d(0, 0, 1) : new Vector3d(1, 0, 0);
            n.scaleAdd(-n.dot(u), u, n);
        }
        n.normalize();
        Vector3d v = new Vector3d();
        v.cross(n, u);
        axes[0] = u;
        axes[1] = v;
        axes[2] = n;
        for (int a = 0; a < 3; a++) {
            min[a] = Double.POSITIVE_INFINITY;
            max[a] = Double.NEGATIVE_INFINITY;
            for (org.jogamp.vecmath.Point3f p : pts) {
                double d = axes[a].x * p.x + axes[a].y * p.y + axes[a].z * p.z;
                min[a] = Math.min(min[a], d);
                max[a] = Math.max(max[a], d);
            }
            if (a > 0) {
                min[a] -= width / 2;
                max[a] += width / 2;
            }
        }
        built = true;
    }

    private void checkBuilt() {
        if (!built) {
            throw new IllegalStateException("the stripe is not built");
        }
    }

    private Vertex at(double a, double b, double c) {
        return new Vertex(a * axes[0].x + b * axes[1].x + c * axes[2].x,
                a * axes[0].y + b * axes[1].y + c * axes[2].y,
                a * axes[0].z + b * axes[1].z + c * axes[2].z);
    }

    /** The centre of the box. */
    public Vertex getCenter() {
        checkBuilt();
        return at((min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2);
    }

    /** The four corners of side {@code index} (0..5), counter-clockwise seen from outside. */
    public List<Vertex> getSide(int index, boolean world) {
        checkBuilt();
        int a = index / 2;
        boolean upper = index % 2 == 1;
        // the two other axes, so that (a, p, q) is right-handed
        int p = (a + 1) % 3;
        int q = (a + 2) % 3;
        double[][] pq = { { min[p], min[q] }, { max[p], min[q] }, { max[p], max[q] }, { min[p], max[q] } };
        List<Vertex> side = new ArrayList<>(4);
        double fixed = upper ? max[a] : min[a];
        for (int k = 0; k < 4; k++) {
            double[] c = pq[upper ? k : 3 - k];
            double[] coords = new double[3];
            coords[a] = fixed;
            coords[p] = c[0];
            coords[q] = c[1];
            side.add(at(coords[0], coords[1], coords[2]));
        }
        return side;
    }
}
