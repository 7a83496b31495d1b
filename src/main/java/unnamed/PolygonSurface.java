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
        double edge = edgeDistance(x, y, z);
        if (!open && isValid() && inside(x - h * normal.x, y - h * normal.y, z - h * normal.z)) {
            return h;
        }
        return edge;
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
}
