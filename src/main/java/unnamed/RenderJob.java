package unnamed;

import org.jogamp.vecmath.Point2d;

/**
 * The projection of one item onto the output image of an export: where its centre falls (in pixels), how large it
 * looks (in pixels) and how far it is from the viewpoint.
 */
public class RenderJob {

    private final Item item;
    private final double centerX;
    private final double centerY;
    private final Point2d extent;
    private final float depth;

    public RenderJob(Item item, double centerX, double centerY, Point2d extent, float depth) {
        this.item = item;
        this.centerX = centerX;
        this.centerY = centerY;
        this.extent = extent;
        this.depth = depth;
    }

    public Item getItem() {
        return item;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    /** The width (x) and height (y) of the item on the image, in pixels. */
    public Point2d getExtent() {
        return extent;
    }

    /** The distance of the item from the viewpoint. */
    public float getDepth() {
        return depth;
    }

    @Override
    public String toString() {
        return "RenderJob[" + item.getName() + " at " + Math.round(centerX) + "," + Math.round(centerY) + ", "
                + Math.round(extent.x) + "x" + Math.round(extent.y) + " px, depth " + depth + "]";
    }
}
