package unnamed;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/** The image helpers of {@link ImageSaver}, plus conversions to the screen's pixel layout. */
public class ImageUtils extends ImageSaver {
    private static volatile boolean enabled = true;

    private ImageUtils() {
    }

    /** Whether images are converted to the screen layout (a setting of the program). */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** A copy of the image in the layout of the default screen (the image itself when headless or disabled). */
    public static BufferedImage toCompatible(BufferedImage image) {
        if (!enabled || GraphicsEnvironment.isHeadless()) {
            return image;
        }
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        if (image.getColorModel().equals(gc.getColorModel())) {
            return image;
        }
        BufferedImage out = gc.createCompatibleImage(image.getWidth(), image.getHeight(),
                image.getColorModel().hasAlpha() ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
        Graphics2D g = out.createGraphics();
        try {
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return out;
    }

    public static Object getDataElements(BufferedImage image) {
        return pixelData(image);
    }

    /** The image turned by {@code quarterTurns} quarter turns clockwise (2: upside down). */
    public static BufferedImage transform(BufferedImage image, int quarterTurns) {
        int q = ((quarterTurns % 4) + 4) % 4;
        if (q == 0) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        AffineTransform at = new AffineTransform();
        if (q == 1) {
            at.translate(h, 0);
        } else if (q == 2) {
            at.translate(w, h);
        } else {
            at.translate(0, w);
        }
        at.quadrantRotate(q);
        BufferedImage out = new BufferedImage(q == 2 ? w : h, q == 2 ? h : w, imageType(image));
        return new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(image, out);
    }
}
