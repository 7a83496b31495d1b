package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** The normal given to one outline vertex: the direction the vertex moves to make the top of an extrusion. */
public class VertexNormal extends Vector3d {

    private static final long serialVersionUID = 1L;

    public VertexNormal(double x, double y, double z) {
        super(x, y, z);
    }

    public VertexNormal(Tuple3d t) {
        super(t);
    }

    public VertexNormal(Tuple3f t) {
        super(t);
    }
}
