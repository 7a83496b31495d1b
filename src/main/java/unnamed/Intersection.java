package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** Where a ray meets a shape: the point, the distance along the ray and the surface normal there. */
public class Intersection {
    public final Point3 point;
    public final double distance;
    public final Vector3 normal;

    public Intersection(Point3 point, double distance, Vector3 normal) {
        this.point = point;
        this.distance = distance;
        this.normal = normal;
    }
}
