package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;

/**
 * A flat polygon: the signed distance to its plane for points above the polygon, the distance to its edge for
 * points beside it. Open polygons measure the distance to their edges only.
 */
public class PolygonSurface implements Surface {
    private final List<Point32> points;
    private final boolean open;
    private final Vector3 normal;

    public PolygonSurface(List<Point32> points, boolean open) {
        this.points = new ArrayList<>(points);
        this.open = open;
        this.normal = PlaneMath.normalOf(this.points);
    }

    @Override
    public boolean isValid() {
        return points.size() >= 3;
    }

    @Override
    public boolean isClosed() {
        return !open;
    }

    @Override
    public List<?> getVertices(boolean world) {
        return points;
    }

    @Override
    public double distance(double x, double y, double z) {
        if (points.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        Point32 o = points.get(0);
        double h = (x - o.x) * normal.x + (y - o.y) * normal.y + (z - o.z) * normal.z;
        if (!open && isValid() && inside(x - h * normal.x, y - h * normal.y, z - h * normal.z)) {
            return h;
        }
        return edgeDistance(x, y, z);
    }

    private double edgeDistance(double x, double y, double z) {
        double best = Double.POSITIVE_INFINITY;
        int n = points.size();
        int edges = open ? n - 1 : n;
        for (int i = 0; i < Math.max(edges, 1); i++) {
            Point32 a = points.get(i);
            Point32 b = points.get((i + 1) % n);
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double dz = b.z - a.z;
            double len2 = dx * dx + dy * dy + dz * dz;
            double t = len2 > 0 ? ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / len2 : 0;
            t = Math.max(0, Math.min(1, t));
            double ex = a.x + t * dx - x;
            double ey = a.y + t * dy - y;
            double ez = a.z + t * dz - z;
            best = Math.min(best, Math.sqrt(ex * ex + ey * ey + ez * ez));
        }
        return best;
    }

    /** True when the point (in the plane) lies inside the polygon: crossing count in the plane's main projection. */
    private boolean inside(double x, double y, double z) {
        int drop = Math.abs(normal.x) > Math.abs(normal.y)
                ? (Math.abs(normal.x) > Math.abs(normal.z) ? 0 : 2)
                : (Math.abs(normal.y) > Math.abs(normal.z) ? 1 : 2);
        double pu = drop == 0 ? y : x;
        double pv = drop == 2 ? y : z;
        boolean in = false;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point32 a = points.get(i);
            Point32 b = points.get(j);
            double au = drop == 0 ? a.y : a.x;
            double av = drop == 2 ? a.y : a.z;
            double bu = drop == 0 ? b.y : b.x;
            double bv = drop == 2 ? b.y : b.z;
            if ((av > pv) != (bv > pv) && pu < (bu - au) * (pv - av) / (bv - av) + au) {
                in = !in;
            }
        }
        return in;
    }

    /** The length of edge {@code i}: from point i to the next one (the last point back to the first). */
    public double edgeLength(int i) {
        int n = points.size();
        if (n < 2 || i < 0 || i >= n) {
            return 0.0;
        }
        return points.get(i).distance(points.get((i + 1) % n));
    }

    /** True when the point, dropped onto the plane of the closed polygon, lies inside it. */
    public boolean contains(double x, double y, double z) {
        if (open || !isValid()) {
            return false;
        }
        Point32 o = points.get(0);
        double h = (x - o.x) * normal.x + (y - o.y) * normal.y + (z - o.z) * normal.z;
        return inside(x - h * normal.x, y - h * normal.y, z - h * normal.z);
    }

    /**
     * Where the ray from {@code origin} along {@code ray} meets the inside of the closed polygon, no further than
     * {@code maxDistance} along the ray; null when it misses. The hit carries the polygon normal when
     * {@code withNormal}.
     */
    public Selection pick(Point32 origin, Vector3 ray, boolean withNormal, double maxDistance) {
        if (open || !isValid() || origin == null || ray == null) {
            return null;
        }
        Point32 o = points.get(0);
        double denom = ray.x * normal.x + ray.y * normal.y + ray.z * normal.z;
        if (Math.abs(denom) < 1e-12) {
            return null;
        }
        double t = ((o.x - origin.x) * normal.x + (o.y - origin.y) * normal.y + (o.z - origin.z) * normal.z) / denom;
        if (t < 0 || t * ray.length() > maxDistance) {
            return null;
        }
        Point32 hit = new Point32(origin.x + t * ray.x, origin.y + t * ray.y, origin.z + t * ray.z);
        if (!inside(hit.x, hit.y, hit.z)) {
            return null;
        }
        Selection selection = new Selection();
        selection.setPoint(hit);
        selection.setWorldPoint(hit);
        if (withNormal) {
            selection.setNormal(new org.jogamp.vecmath.Vector3f(normal));
        }
        return selection;
    }
}
