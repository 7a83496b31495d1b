package unnamed;

import java.awt.image.BufferedImage;

/**
 * The layouts an exported image is written in: the original image, the reduced colour image (Z), the 16-bit grey
 * depth image (Z2), the top-bottom layout (TB) and a multi-level mipmap. Each has its pixel type, bit depth and
 * largest size.
 */
public enum OutputMode {
    ORIG(BufferedImage.TYPE_INT_ARGB, 32, 16384, 16384),
    Z(BufferedImage.TYPE_INT_RGB, 24, 8192, 8192),
    Z2(BufferedImage.TYPE_USHORT_GRAY, 16, 4096, 4096),
    TB(BufferedImage.TYPE_INT_RGB, 24, 8192, 16384),
    MIPMAP_MULTI(BufferedImage.TYPE_INT_ARGB, 32, 8192, 8192);

    private final int type;
    private final int depth;
    private final int maxWidth;
    private final int maxHeight;

    OutputMode(int type, int depth, int maxWidth, int maxHeight) {
        this.type = type;
        this.depth = depth;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** The {@link BufferedImage} type of the pixels. */
    public int getType() {
        return type;
    }

    /** Bits per pixel. */
    public int getDepth() {
        return depth;
    }

    public int maxWidth() {
        return maxWidth;
    }

    public int maxHeight() {
        return maxHeight;
    }
}
