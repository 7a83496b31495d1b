package unnamed;

import java.util.List;

import geometry.Direction;
import geometry.Point32;

/** A plane frame of a shape, with its axes as directions. */
public class Frame extends Frame2 {

    public Frame() {
        super();
    }

    public Frame(Frame2 other) {
        super(other);
    }

    public Direction getAxisX() { return new Direction(xAxis); }
    public Direction getAxisY() { return new Direction(yAxis); }
    public Direction getAxisZ() { return new Direction(zAxis); }

    /** The corners of a rectangle of the plane (see {@link Frame2#corners}). */
    public List<Point32> rectangle(double u, double v, double w, double a, double b) {
        return corners(u, v, w, a, b);
    }
}
