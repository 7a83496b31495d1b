package unnamed;

/**
 * How one point is stored in an import chunk: three float coordinates, then (by format) an intensity and/or a
 * packed RGBA colour, each 4 bytes.
 */
public enum PointFormat {
    XYZ(false, false),
    XYZ_INTENSITY(true, false),
    XYZ_RGB(false, true),
    XYZ_RGB_INTENSITY(true, true);

    private final boolean intensity;
    private final boolean color;

    PointFormat(boolean intensity, boolean color) {
        this.intensity = intensity;
        this.color = color;
    }

    public boolean hasIntensity() {
        return intensity;
    }

    public boolean hasColor() {
        return color;
    }

    /** Bytes one point takes. */
    public int getPointSize() {
        return 3 * Float.BYTES + (intensity ? Float.BYTES : 0) + (color ? Integer.BYTES : 0);
    }
}
