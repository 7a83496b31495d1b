package geometry;

import org.jogamp.vecmath.Tuple2d;

/**
 * A pair of numbers: a range from x to y, or a 2D screen position.
 */
public class Interval extends Tuple2d {

    private static final long serialVersionUID = 1L;

    public Interval() {
    }

    public Interval(double x, double y) {
        super(x, y);
    }

    public Interval(Tuple2d t) {
        super(t);
    }
}
