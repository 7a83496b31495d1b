package imaging;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * A depth image: one float a pixel (the distance seen there; {@link Float#POSITIVE_INFINITY} where nothing is seen).
 * It is read from and written as a 16-bit grey image over a depth range.
 */
public class DepthImage {

    private final int width;
    private final int height;
    private final float[] data;

    /** An image of the size where nothing is seen. */
    public DepthImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Bad depth image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.data = new float[width * height];
        Arrays.fill(data, Float.POSITIVE_INFINITY);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float get(int x, int y) {
        return data[y * width + x];
    }

    public void set(int x, int y, float depth) {
        data[y * width + x] = depth;
    }

    /** True where something is seen (a finite depth). */
    public boolean isSet(int x, int y) {
        float d = get(x, y);
        return !Float.isInfinite(d) && !Float.isNaN(d);
    }

    /** The image at another size, each pixel taken from the nearest one (depths are not blended). */
    public DepthImage resize(int newWidth, int newHeight) {
        DepthImage out = new DepthImage(newWidth, newHeight);
        for (int y = 0; y < newHeight; y++) {
            int sy = Math.min(height - 1, (int) ((long) y * height / newHeight));
            for (int x = 0; x < newWidth; x++) {
                int sx = Math.min(width - 1, (int) ((long) x * width / newWidth));
                out.data[y * newWidth + x] = data[sy * width + sx];
            }
        }
        return out;
    }

    /** The image mirrored top to bottom and/or left to right. */
    public DepthImage flip(boolean flipX, boolean flipY) {
        DepthImage out = new DepthImage(width, height);
        for (int y = 0; y < height; y++) {
            int sy = flipY ? height - 1 - y : y;
            for (int x = 0; x < width; x++) {
                int sx = flipX ? width - 1 - x : x;
                out.data[y * width + x] = data[sy * width + sx];
            }
        }
        return out;
    }

    /**
     * Reads depths from a grey image: grey 1..65535 maps linearly onto near..far, grey 0 is nothing seen.
     */
    public static DepthImage fromImage(BufferedImage image, double near, double far) {
        DepthImage out = new DepthImage(image.getWidth(), image.getHeight());
        WritableRaster raster = toGray16(image).getRaster();
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                int g = raster.getSample(x, y, 0);
                if (g > 0) {
                    out.set(x, y, (float) (near + (g - 1) / 65534.0 * (far - near)));
                }
            }
        }
        return out;
    }

    /** The depths as a 16-bit grey image over near..far (the inverse of {@link #fromImage}). */
    public BufferedImage toImage(double near, double far) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
        WritableRaster raster = out.getRaster();
        double range = far > near ? far - near : 1.0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSet(x, y)) {
                    double f = Math.max(0.0, Math.min(1.0, (get(x, y) - near) / range));
                    raster.setSample(x, y, 0, 1 + (int) Math.round(f * 65534.0));
                }
            }
        }
        return out;
    }

    private static BufferedImage toGray16(BufferedImage image) {
        if (image.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            return image;
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_USHORT_GRAY);
        java.awt.Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }
}
