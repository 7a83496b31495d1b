package unnamed;

import geometry.Point32;

/**
 * A round region around a point (a ball of a radius): where a fit starts when no axis line is known. It measures
 * the distance of a point to the ball's boundary (negative inside).
 */
public class Route extends Item2 {
    private final Object parent;
    private final ConnectionConfig config;
    private final Point32 position = new Point32();
    private double radius;

    public Route(Object parent, ConnectionConfig config) {
        this.parent = parent;
        this.config = config;
    }

    public Object getParent() {
        return parent;
    }

    /** Places the route at {@code p}, given in the model of {@code from} (converted to the route's own). */
    public void setPosition(Point32 p, ConnectionConfig from, boolean notify) {
        position.set(ServiceContext.toModel(p, from, config));
        if (notify) {
            rebuild();
        }
    }

    public Point32 getPosition() {
        return new Point32(position);
    }

    public void setRadius(double radius, boolean notify) {
        this.radius = Math.abs(radius);
        if (notify) {
            rebuild();
        }
    }

    public double getRadius() {
        return radius;
    }

    /** Signed distance of (x, y, z) to the boundary of the ball. */
    public double distance(double x, double y, double z) {
        double dx = x - position.x;
        double dy = y - position.y;
        double dz = z - position.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz) - radius;
    }
}
