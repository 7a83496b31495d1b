package unnamed;

import geometry.RgbVector;

import java.awt.Color;

import org.jogamp.vecmath.Tuple3f;

/**
 * A colour with a name, both as an AWT colour and as a 3D colour vector (components 0..1). The standard colours
 * of the program are the constants; a shape's hover colour is one made on the fly.
 */
public class NamedColor<T extends Tuple3f> {
    public static final NamedColor<RgbVector> COLOR_WHITE = of("white", Color.WHITE);
    public static final NamedColor<RgbVector> COLOR_RED = of("red", Color.RED);
    public static final NamedColor<RgbVector> COLOR_GREEN = of("green", Color.GREEN);
    public static final NamedColor<RgbVector> COLOR_BLUE = of("blue", Color.BLUE);
    public static final NamedColor<RgbVector> COLOR_YELLOW = of("yellow", Color.YELLOW);
    public static final NamedColor<RgbVector> COLOR_LIGHT_GRAY = of("lightGray", Color.LIGHT_GRAY);
    public static final NamedColor<RgbVector> COLOR_DARK_GRAY = of("darkGray", Color.DARK_GRAY);
    public static final NamedColor<RgbVector> COLOR_BLACK = of("black", Color.BLACK);

    private static final NamedColor<?>[] VALUES = {COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_BLUE, COLOR_YELLOW,
            COLOR_LIGHT_GRAY, COLOR_DARK_GRAY, COLOR_BLACK};

    private final String name;
    private final Color color;
    private final T vector;

    public NamedColor(String name, Color color, T vector) {
        this.name = name;
        this.color = color;
        this.vector = vector;
    }

    private static NamedColor<RgbVector> of(String name, Color color) {
        return new NamedColor<>(name, color, new RgbVector(color));
    }

    /** The standard colours. */
    public static NamedColor<?>[] values() {
        return VALUES.clone();
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public T getVector() {
        return vector;
    }

    @Override
    public String toString() {
        return name;
    }
}
