package unnamed;

import geometry.Point3;
import java.awt.image.BufferedImage;

/**
 * A point the user set on a page image (in image pixels): the spot that lines two pages up. A spot on a known
 * image stays inside it.
 */
public class Hotspot {

    private final BufferedImage image;
    private Point3 point;

    public Hotspot(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    public Point3 getPoint() {
        return point;
    }

    /** Places the spot; on a known image it is kept within the image. */
    public void setPoint(Point3 point) {
        if (point != null && image != null) {
            double x = Math.max(0, Math.min(image.getWidth() - 1, point.x));
            double y = Math.max(0, Math.min(image.getHeight() - 1, point.y));
            point = new Point3(x, y, point.z);
        }
        this.point = point;
    }

    public Point3 getPosition() {
        return getPoint();
    }

    public void setPosition(Point3 position) {
        setPoint(position);
    }
}
