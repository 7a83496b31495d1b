package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

import geometry.Point3;
import geometry.Vector3;

/** A round shaft drawn in the scene: a cylinder between two points with a radius, its ends closed or open. */
public class CylinderEntity extends Entity {
    private static final int SEGMENTS = 32;

    private final Object parent;
    private final AppConfig config;
    private final Point3 start = new Point3(0, 0, 0);
    private final Point3 end = new Point3(0, 0, 1);
    private double radius;
    private boolean[] openEnds = new boolean[2];

    public CylinderEntity(Object parent, AppConfig config) {
        this.parent = parent;
        this.config = config;
    }

    public Object getParent() {
        return parent;
    }

    public AppConfig getConfig() {
        return config;
    }

    /** Sets the axis from {@code a} to {@code b} and the radius. */
    public void setAxis(Point3 a, Point3 b, double r) {
        start.set(a);
        end.set(b);
        radius = Math.abs(r);
        Item frame = frame();
        double len = start.distance(end);
        ScanTree box = new ScanTree();
        for (int i = 0; i < 8; i++) {
            box.addPoint(frame.toWorld((i & 1) == 0 ? -radius : radius, (i & 2) == 0 ? -radius : radius,
                    (i & 4) == 0 ? 0 : len));
        }
        setBoundingBox(box);
        rebuild();
    }

    /** Which ends (start, end) are left open. */
    public void setOpenEnds(boolean[] open) {
        openEnds = open.clone();
        rebuild();
    }

    /** A placement at the start with Z along the axis. */
    private Item frame() {
        Vector3 z = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
        if (z.length() == 0) {
            z.set(0, 0, 1);
        }
        z.normalize();
        Vector3 helper = Math.abs(z.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
        Vector3 uy = new Vector3();
        uy.cross(z, helper);
        uy.normalize();
        Vector3 ux = new Vector3();
        ux.cross(uy, z);
        Item frame = new Item();
        frame.setOrigin(start);
        frame.setAxes(ux, uy, false, false);
        return frame;
    }

    /** The side of the cylinder and its closed ends as triangles. */
    @Override
    public SceneResult createSceneObject(ItemQuery view, Object owner) {
        Item frame = frame();
        double len = start.distance(end);
        int caps = (openEnds.length > 0 && openEnds[0] ? 0 : 1) + (openEnds.length > 1 && openEnds[1] ? 0 : 1);
        TriangleArray triangles = new TriangleArray(3 * SEGMENTS * (2 + caps), GeometryArray.COORDINATES);
        int k = 0;
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = 2 * Math.PI * i / SEGMENTS;
            double a1 = 2 * Math.PI * (i + 1) / SEGMENTS;
            Point3 p0 = frame.toWorld(radius * Math.cos(a0), radius * Math.sin(a0), 0);
            Point3 p1 = frame.toWorld(radius * Math.cos(a1), radius * Math.sin(a1), 0);
            Point3 q0 = frame.toWorld(radius * Math.cos(a0), radius * Math.sin(a0), len);
            Point3 q1 = frame.toWorld(radius * Math.cos(a1), radius * Math.sin(a1), len);
            Point3[] tris = { p0, p1, q1, p0, q1, q0 };
            for (Point3 p : tris) {
                triangles.setCoordinate(k++, p);
            }
            if (!(openEnds.length > 0 && openEnds[0])) {
                triangles.setCoordinate(k++, start);
                triangles.setCoordinate(k++, p1);
                triangles.setCoordinate(k++, p0);
            }
            if (!(openEnds.length > 1 && openEnds[1])) {
                triangles.setCoordinate(k++, end);
                triangles.setCoordinate(k++, q0);
                triangles.setCoordinate(k++, q1);
            }
        }
        return new SceneResult(node(new Shape3D(triangles, appearance())));
    }

    /** Distance from a world point to the cylinder's surface (0 inside). */
    @Override
    public double distanceTo(double x, double y, double z) {
        Item frame = frame();
        double len = start.distance(end);
        double w = frame.localZ(x, y, z);
        double r = Math.hypot(frame.localX(x, y, z), frame.localY(x, y, z));
        double dr = Math.max(0, r - radius);
        double dw = Math.max(0, Math.max(-w, w - len));
        return Math.hypot(dr, dw);
    }

    /** Where the ray first meets the side of the cylinder; null when it misses. */
    @Override
    public Intersection intersect(Point3 origin, Vector3 direction) {
        if (direction == null) {
            return null;
        }
        Item frame = frame();
        double len = start.distance(end);
        double ox = frame.localX(origin.x, origin.y, origin.z);
        double oy = frame.localY(origin.x, origin.y, origin.z);
        double oz = frame.localZ(origin.x, origin.y, origin.z);
        Vector3 d = frame.toLocalDirection(direction.x, direction.y, direction.z);
        double a = d.x * d.x + d.y * d.y;
        double b = 2 * (ox * d.x + oy * d.y);
        double c = ox * ox + oy * oy - radius * radius;
        double disc = b * b - 4 * a * c;
        if (a < 1e-15 || disc < 0) {
            return null;
        }
        double sq = Math.sqrt(disc);
        for (double t : new double[] { (-b - sq) / (2 * a), (-b + sq) / (2 * a) }) {
            double w = oz + t * d.z;
            if (t >= 0 && w >= 0 && w <= len) {
                Point3 p = new Point3(origin.x + t * direction.x, origin.y + t * direction.y,
                        origin.z + t * direction.z);
                Point3 axisPoint = frame.toWorld(0, 0, w);
                Vector3 n = new Vector3(p.x - axisPoint.x, p.y - axisPoint.y, p.z - axisPoint.z);
                n.normalize();
                return new Intersection(p, t * direction.length(), n);
            }
        }
        return null;
    }
}
