package unnamed;

import org.jogamp.vecmath.Point2d;
import geometry.Point32;

/**
 * A mouse drag in a 3D view seen in the world: the screen points where it started and where it is now, taken to the
 * world points the canvas shows there (on its image plate).
 */
public class DragProjection {

    private final Point32 start;
    private final Point32 end;

    /**
     * The drag from {@code startPixel} to {@code pixel} in the canvas. The points stay in model coordinates, the
     * ones the shapes are edited in, whatever output location ({@code projection}) the shape is shown for.
     */
    public DragProjection(SceneCanvas canvas, Point2d pixel, Point2d startPixel, OutputLocation projection) {
        this.start = canvas.toWorld(startPixel.x, startPixel.y);
        this.end = canvas.toWorld(pixel.x, pixel.y);
    }

    /** The world point where the drag started. */
    public Point32 getStart() {
        return new Point32(start);
    }

    /** The world point where the drag is now. */
    public Point32 getEnd() {
        return new Point32(end);
    }
}
