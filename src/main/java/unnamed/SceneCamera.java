package unnamed;

import java.awt.Component;

import geometry.Point32;

/**
 * The camera of a {@link Scene}: where it stands (the scene point shown at the middle of the view, x and y, with
 * its height z) and whether it follows the input of the view.
 */
public class SceneCamera {

    private final Component view;
    private final Point32 position = new Point32();
    private boolean active;

    public SceneCamera(Component view) {
        this.view = view;
    }

    /** The camera takes the input of its view (dragging moves it). */
    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /** The position, copied into {@code into} when given (else into a new point). */
    public Point32 getPosition(Point32 into) {
        Point32 result = into != null ? into : new Point32();
        result.set(position);
        return result;
    }

    public void setPosition(Point32 p) {
        position.set(p);
        view.repaint();
    }

    /** Moves the camera by the given scene distances. */
    public void move(double dx, double dy) {
        position.x += dx;
        position.y += dy;
        view.repaint();
    }
}
