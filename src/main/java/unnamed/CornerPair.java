package unnamed;

import geometry.Point2;
import geometry.Point32;

/** The two reference corners of an image layer: each a point and the (x, y) vector it is taken along. */
class CornerPair {

    Point32 point1;
    Point2 vector1;
    Point32 point2;
    Point2 vector2;

    CornerPair() {
        reset();
    }

    CornerPair(CornerPair other) {
        setFrom(other);
    }

    /** Sets both corners back to the origin with zero vectors. */
    void reset() {
        point1 = new Point32();
        vector1 = new Point2();
        point2 = new Point32();
        vector2 = new Point2();
    }

    /** Copies the other pair's corners. */
    void setFrom(CornerPair other) {
        point1 = new Point32(other.point1);
        vector1 = new Point2(other.vector1.x, other.vector1.y);
        point2 = new Point32(other.point2);
        vector2 = new Point2(other.vector2.x, other.vector2.y);
    }

    void setPoint1(Point32 point) {
        point1 = point;
    }

    void setPoint2(Point32 point) {
        point2 = point;
    }

    void setVector1(Point2 vector) {
        vector1 = vector;
    }

    void setVector2(Point2 vector) {
        vector2 = vector;
    }
}
