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

    /** The data file an import writes its points into, one per point layout. */
    public static final class FileType {
        private final PointFormat format;

        private FileType(PointFormat format) {
            this.format = format;
        }

        public PointFormat getFormat() {
            return format;
        }

        /** The file name in the output folder, e.g. "points_xyz_rgb.bin". */
        public String getFileName() {
            return "points_" + format.name().toLowerCase(java.util.Locale.ROOT) + ".bin";
        }
    }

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

    public FileType getFileType() {
        return new FileType(this);
    }

    /** Bytes one point takes. */
    public int getPointSize() {
        return 3 * Float.BYTES + (intensity ? Float.BYTES : 0) + (color ? Integer.BYTES : 0);
    }
}
