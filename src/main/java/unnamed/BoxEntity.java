package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;

import geometry.Point3;
import geometry.Vector3;

/** A box drawn in the scene: its extent in the frame of a placement, with faces that may be left open. */
public class BoxEntity extends Entity {
    private final Object parent;
    private final AppConfig config;
    private Item frame = new Item();
    private final double[] min = new double[3];
    private final double[] max = new double[3];
    private boolean[] openFaces = new boolean[6];

    public BoxEntity(Object parent, AppConfig config) {
        this.parent = parent;
        this.config = config;
    }

    public Object getParent() {
        return parent;
    }

    public AppConfig getConfig() {
        return config;
    }

    /** Sets the box: from (minU, minV, minW) to (maxU, maxV, maxW) in the frame of {@code placement}. */
    public void setBounds(Item placement, double minU, double minV, double minW, double maxU, double maxV,
            double maxW) {
        frame = new Item(placement);
        min[0] = Math.min(minU, maxU);
        min[1] = Math.min(minV, maxV);
        min[2] = Math.min(minW, maxW);
        max[0] = Math.max(minU, maxU);
        max[1] = Math.max(minV, maxV);
        max[2] = Math.max(minW, maxW);
        ScanTree box = new ScanTree();
        for (Point3 c : corners()) {
            box.addPoint(c);
        }
        setBoundingBox(box);
        rebuild();
    }

    /** Which faces are left open: -U, +U, -V, +V, -W, +W. */
    public void setOpenFaces(boolean[] open) {
        openFaces = open.clone();
        rebuild();
    }

    private Point3[] corners() {
        Point3[] c = new Point3[8];
        for (int i = 0; i < 8; i++) {
            c[i] = frame.toWorld((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1],
                    (i & 4) == 0 ? min[2] : max[2]);
        }
        return c;
    }

    /** The closed faces of the box as quads. */
    @Override
    public SceneResult createSceneObject(ItemQuery view, Object owner) {
        int[][] faces = { { 0, 4, 6, 2 }, { 1, 3, 7, 5 }, { 0, 1, 5, 4 }, { 2, 6, 7, 3 }, { 0, 2, 3, 1 },
                { 4, 5, 7, 6 } };
        int closed = 0;
        for (int f = 0; f < 6; f++) {
            if (f >= openFaces.length || !openFaces[f]) {
                closed++;
            }
        }
        if (closed == 0) {
            return new SceneResult(null);
        }
        Point3[] c = corners();
        QuadArray quads = new QuadArray(4 * closed, GeometryArray.COORDINATES);
        int k = 0;
        for (int f = 0; f < 6; f++) {
            if (f < openFaces.length && openFaces[f]) {
                continue;
            }
            for (int v : faces[f]) {
                quads.setCoordinate(k++, c[v]);
            }
        }
        return new SceneResult(node(new Shape3D(quads, appearance())));
    }

    /** Distance from a world point to the box (0 inside). */
    @Override
    public double distanceTo(double x, double y, double z) {
        double[] l = { frame.localX(x, y, z), frame.localY(x, y, z), frame.localZ(x, y, z) };
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double d = Math.max(0, Math.max(min[i] - l[i], l[i] - max[i]));
            sum += d * d;
        }
        return Math.sqrt(sum);
    }

    /** Where the ray enters the box (in the box's frame); null when it misses. */
    @Override
    public Intersection intersect(Point3 origin, Vector3 direction) {
        if (direction == null) {
            return null;
        }
        double[] o = { frame.localX(origin.x, origin.y, origin.z), frame.localY(origin.x, origin.y, origin.z),
                frame.localZ(origin.x, origin.y, origin.z) };
        Vector3 ld = frame.toLocalDirection(direction.x, direction.y, direction.z);
        double[] d = { ld.x, ld.y, ld.z };
        double tMin = 0;
        double tMax = Double.POSITIVE_INFINITY;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-15) {
                if (o[i] < min[i] || o[i] > max[i]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i];
            double t2 = (max[i] - o[i]) / d[i];
            if (Math.min(t1, t2) > tMin) {
                tMin = Math.min(t1, t2);
                axis = i;
            }
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) {
                return null;
            }
        }
        Point3 p = new Point3(origin.x + tMin * direction.x, origin.y + tMin * direction.y,
                origin.z + tMin * direction.z);
        Vector3 n = new Vector3(0, 0, 0);
        if (axis >= 0) {
            Vector3 a = axis == 0 ? frame.getAxisX() : axis == 1 ? frame.getAxisY() : frame.getAxisZ();
            n.set(a);
            n.scale(-Math.signum(d[axis]));
        }
        return new Intersection(p, tMin * direction.length(), n);
    }
}
