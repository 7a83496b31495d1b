package unnamed;

import java.awt.Color;

import geometry.RgbVector;

/** The named colours of the {@link ColorPalette}, as AWT colours and as Java3D colour vectors. */
public enum ColorPreset {
    COLOR_WHITE(Color.WHITE),
    COLOR_RED(Color.RED),
    COLOR_GREEN(Color.GREEN),
    COLOR_BLUE(Color.BLUE),
    COLOR_YELLOW(Color.YELLOW),
    COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
    COLOR_DARK_GRAY(Color.DARK_GRAY),
    COLOR_BLACK(Color.BLACK);

    private final Color color;

    ColorPreset(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    /** The colour as a vector of components 0..1 (a new vector each time: callers may change it). */
    public RgbVector getVector() {
        return new RgbVector(color);
    }
}
