package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import geometry.Point2;

/** An image laid over a preview, centred on a position. */
public class ImageOverlay {
    private final BufferedImage image;
    private Point2 position = new Point2(0, 0);

    public ImageOverlay(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    public Point2 getPosition() {
        return position;
    }

    /** Sets the point the overlay is centred on. */
    public void setPosition(Point2 position) {
        this.position = position;
    }

    /** Draws the overlay centred on its position. */
    public void paint(Graphics2D g) {
        if (image == null || position == null) {
            return;
        }
        g.drawImage(image, (int) Math.round(position.x - image.getWidth() / 2.0),
                (int) Math.round(position.y - image.getHeight() / 2.0), null);
    }
}
