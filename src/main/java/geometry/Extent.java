package geometry;

/**
 * An extent along the three axes in single precision (x, y, z sizes).
 */
public class Extent extends org.jogamp.vecmath.Tuple3f {

    private static final long serialVersionUID = 1L;

    public Extent() {
    }

    public Extent(float x, float y, float z) {
        super(x, y, z);
    }
}
