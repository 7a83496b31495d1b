package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3f;

import geometry.Matrix4;
import geometry.Point32;

/**
 * A selection: the program's current selection (the selected items and the transform applied to
 * them), or a hit found by picking (the point in local and world coordinates, the surface normal,
 * the span it belongs to and the obstacles around it).
 */
public class Selection {

    private static final Selection CURRENT = new Selection();

    private final List<Item> items = new ArrayList<>();
    private final Matrix4 transform = new Matrix4();
    private final Point32 point = new Point32();
    private final Point32 worldPoint = new Point32();
    private final Vector3f normal = new Vector3f(0, 0, 1);
    private final List<Obstacle> obstacles = new ArrayList<>();
    private Span owner;
    private int color;

    public Selection() {
        transform.setIdentity();
    }

    /** The program's current selection. */
    public static Selection current() {
        return CURRENT;
    }

    public static Selection get() {
        return CURRENT;
    }

    public static Selection getInstance() {
        return CURRENT;
    }

    public List<Item> getItems() {
        return items;
    }

    public void add(Item item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /** Empties the selection and resets its transform. */
    public void clear() {
        items.clear();
        transform.setIdentity();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** The transform applied to the selected items. */
    public Matrix4 getTransform() {
        return transform;
    }

    /** Sets the transform of the picked object (its local to world coordinates). */
    public void setTransform(org.jogamp.vecmath.Matrix4f m) {
        transform.set(m);
    }

    /** The picked point in the coordinates of the picked object. */
    public Point32 getPoint() {
        return point;
    }

    public void setPoint(Tuple3d p) {
        point.set(p);
    }

    /** The picked point in world coordinates. */
    public Point32 getWorldPoint() {
        return worldPoint;
    }

    public void setWorldPoint(Tuple3d p) {
        worldPoint.set(p);
    }

    /** The normal of the surface at the picked point. */
    public Vector3f getNormal() {
        return normal;
    }

    public void setNormal(Vector3f n) {
        normal.set(n);
    }

    /** The span the picked point belongs to (null when none). */
    public Span getOwner() {
        return owner;
    }

    public void setOwner(Span owner) {
        this.owner = owner;
    }

    public List<Obstacle> getObstacles() {
        return obstacles;
    }

    /** The highlight colour of the hit (RGB). */
    public int getColor() {
        return color;
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }
}
