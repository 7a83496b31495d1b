package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3f;

import geometry.GeoPoint;
import geometry.Point32;

/**
 * A bounding box of points, aligned with the axes of a frame (or with the world axes when it has
 * no frame). Points are added in world coordinates; min, max and sizes are in frame coordinates,
 * the centre and corners in world coordinates.
 */
public class ScanTree {

    private final OrthonormalFrame frame;
    private final double[] min = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY };
    private final double[] max = { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
    private int count;
    private List<PointSample> samples = new ArrayList<>();

    public ScanTree() {
        this(null);
    }

    public ScanTree(OrthonormalFrame frame) {
        this.frame = frame;
    }

    /** The box, in {@code base}'s axes, of the width x height rectangle centred on {@code frame}'s origin. */
    public static ScanTree fromFrames(OrthonormalFrame frame, OrthonormalFrame base, double width, double height) {
        ScanTree box = new ScanTree(base);
        if (frame != null) {
            for (int i = 0; i < 4; i++) {
                double u = (i == 0 || i == 3 ? -0.5 : 0.5) * width;
                double v = (i < 2 ? -0.5 : 0.5) * height;
                box.addPoint(frame.toWorld(u, v, 0.0));
            }
        }
        return box;
    }

    /** True when the box exists and holds at least one point. */
    public static boolean isValid(ScanTree box) {
        return box != null && box.hasPoints();
    }

    public OrthonormalFrame getFrame() {
        return frame;
    }

    public boolean hasPoints() {
        return count > 0;
    }

    public void addPoints(List<? extends Tuple3d> points) {
        for (Tuple3d p : points) {
            addPoint(p);
        }
    }

    /** Grows the box to hold {@code p} (world coordinates). */
    public void addPoint(Tuple3d p) {
        double[] local = toLocal(p.x, p.y, p.z);
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(min[i], local[i]);
            max[i] = Math.max(max[i], local[i]);
        }
        count++;
    }

    /** Grows the box to hold {@code other}'s corners. */
    public void include(ScanTree other) {
        if (other != null && other.hasPoints()) {
            addPoints(other.getCorners(false));
        }
    }

    /** Takes the points of a cloud and grows the box to hold them. */
    public void setSamples(List<PointSample> points) {
        samples = points == null ? new ArrayList<>() : new ArrayList<>(points);
        for (PointSample p : samples) {
            addPoint(new org.jogamp.vecmath.Point3d(p.getX(), p.getY(), p.getZ()));
        }
    }

    /** The samples a cloud's geometry was built from: the box takes them as its points. */
    public void setSource(List<PointSample> points) {
        setSamples(points);
    }

    public List<PointSample> getSamples() {
        return samples;
    }

    private double[] toLocal(double x, double y, double z) {
        if (frame == null) {
            return new double[] { x, y, z };
        }
        Point32 o = frame.getOrigin();
        double dx = x - o.x;
        double dy = y - o.y;
        double dz = z - o.z;
        return new double[] { dot(dx, dy, dz, frame.getXAxis()), dot(dx, dy, dz, frame.getYAxis()),
            dot(dx, dy, dz, frame.getZAxis()) };
    }

    private static double dot(double x, double y, double z, Vector3f a) {
        return x * a.x + y * a.y + z * a.z;
    }

    private Point32 toWorld(double u, double v, double w) {
        return frame == null ? new Point32(u, v, w) : frame.toWorld(u, v, w);
    }

    /** The lowest corner in frame coordinates. */
    public Point32 getMin() {
        return new Point32(min[0], min[1], min[2]);
    }

    /** The highest corner in frame coordinates. */
    public Point32 getMax() {
        return new Point32(max[0], max[1], max[2]);
    }

    public double halfSizeX() {
        return hasPoints() ? 0.5 * (max[0] - min[0]) : 0.0;
    }

    public double halfSizeY() {
        return hasPoints() ? 0.5 * (max[1] - min[1]) : 0.0;
    }

    /** The centre in world coordinates. */
    public GeoPoint getCenter() {
        Point32 c = toWorld(0.5 * (min[0] + max[0]), 0.5 * (min[1] + max[1]), 0.5 * (min[2] + max[2]));
        GeoPoint g = new GeoPoint();
        g.set(c);
        return g;
    }

    /** The 8 corners in world coordinates ({@code flat}: only the 4 of the lowest face). */
    public List<Point32> getCorners(boolean flat) {
        List<Point32> corners = new ArrayList<>();
        if (!hasPoints()) {
            return corners;
        }
        int layers = flat ? 1 : 2;
        for (int k = 0; k < layers; k++) {
            double w = k == 0 ? min[2] : max[2];
            corners.add(toWorld(min[0], min[1], w));
            corners.add(toWorld(max[0], min[1], w));
            corners.add(toWorld(max[0], max[1], w));
            corners.add(toWorld(min[0], max[1], w));
        }
        return corners;
    }
}
