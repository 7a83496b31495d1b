package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A vertex of a polygon or a path: a point in space.
 */
public class Vertex extends Point32 {

    private static final long serialVersionUID = 1L;

    public Vertex() {
    }

    public Vertex(double x, double y, double z) {
        super(x, y, z);
    }

    public Vertex(Tuple3d t) {
        super(t);
    }
}
