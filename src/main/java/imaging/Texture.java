package imaging;

import java.awt.image.BufferedImage;

/**
 * An image made to be drawn into (the target of a render): its pixels stay in memory; {@link ImageFactory#toBitmap}
 * gives the bitmap that shows them.
 */
public class Texture {

    private final BufferedImage image;

    public Texture(BufferedImage image) {
        if (image == null) {
            throw new IllegalArgumentException("A texture needs an image");
        }
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }
}
