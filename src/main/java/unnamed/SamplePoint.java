package unnamed;

import geometry.Point32;
import geometry.Point3f;

/**
 * A measured point: its coordinates and the page (scan) it was taken from. Implementations give
 * the coordinates; the other views of the point follow from them.
 */
public interface SamplePoint {

    float getX();

    float getY();

    float getZ();

    default double x() {
        return getX();
    }

    default double y() {
        return getY();
    }

    default double z() {
        return getZ();
    }

    /** The page (scan) the point comes from; 0 when unknown. */
    default int page() {
        return 0;
    }

    /** The point in double precision. */
    default Point32 getPoint() {
        return new Point32(getX(), getY(), getZ());
    }

    /** The point in single precision. */
    default Point3f getPointF() {
        return new Point3f(getX(), getY(), getZ());
    }

    /** Distance to another sample point. */
    default double distance(SamplePoint o) {
        double dx = x() - o.x();
        double dy = y() - o.y();
        double dz = z() - o.z();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** A point of the given page. */
    static SamplePoint of(float x, float y, float z, int page) {
        return new SamplePoint() {
            @Override
            public float getX() {
                return x;
            }

            @Override
            public float getY() {
                return y;
            }

            @Override
            public float getZ() {
                return z;
            }

            @Override
            public int page() {
                return page;
            }
        };
    }
}
