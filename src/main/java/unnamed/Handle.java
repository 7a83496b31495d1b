package unnamed;

import geometry.Point32;

/** A grip of a shape the user can drag: its index on the shape and its position. */
public class Handle {
    private final int index;
    private Point32 position;

    public Handle(int index, Point32 position) {
        this.index = index;
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public Point32 getPosition() {
        return position;
    }

    public void moveTo(Point32 newPosition) {
        this.position = newPosition;
    }
}
