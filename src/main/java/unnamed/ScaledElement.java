package unnamed;

import geometry.Matrix4;

/** An element whose axes are stretched by its scale factors (X, Y, Z; W scales all three when set). */
public class ScaledElement extends ElementFactory {

    public double scaleX;
    public double scaleY;
    public double scaleZ;
    public double scaleW;

    @Override
    protected Matrix4 pose() {
        Matrix4 m = super.pose();
        if (m == null) {
            return null;
        }
        double w = scaleW == 0.0 ? 1.0 : scaleW;
        double[] s = { factor(scaleX) * w, factor(scaleY) * w, factor(scaleZ) * w };
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                m.setElement(row, col, m.getElement(row, col) * s[col]);
            }
        }
        return m;
    }

    /** A missing (zero) factor leaves the axis as it is. */
    private static double factor(double f) {
        return f == 0.0 ? 1.0 : f;
    }
}
