package geometry;

/**
 * A size in whole units (pixels): width in x, height in y.
 */
public class Size extends org.jogamp.vecmath.Tuple2i {

    private static final long serialVersionUID = 1L;

    public Size() {
    }

    public Size(int width, int height) {
        super(width, height);
    }
}
