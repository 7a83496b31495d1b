package text.source;

/**
 * The resolution a panorama scan is kept and previewed at: the width of its equirectangular image in pixels (the
 * height is half of it).
 */
public enum ScanQuality {
    _2K("2K", 2048),
    _4K("4K", 4096),
    _8K("8K", 8192);

    private final String label;
    private final int width;

    ScanQuality(String label, int width) {
        this.label = label;
        this.width = width;
    }

    /** The name shown to the user. */
    public String getLabel() {
        return label;
    }

    /** Width of the image in pixels. */
    public int getWidth() {
        return width;
    }

    /** Height of the image in pixels (half the width). */
    public int getHeight() {
        return width / 2;
    }

    /** The labels of all qualities, in order. */
    public static String[] labels() {
        ScanQuality[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }
}
