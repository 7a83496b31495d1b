package geometry;

import java.awt.Color;

/**
 * A colour as a vector of red, green and blue components in 0..1 (x, y, z).
 */
public class Vector32 extends org.jogamp.vecmath.Color3f {

    private static final long serialVersionUID = 1L;

    public Vector32() {
    }

    public Vector32(float r, float g, float b) {
        super(r, g, b);
    }

    public Vector32(Color color) {
        super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }
}
