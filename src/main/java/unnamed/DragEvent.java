package unnamed;

/** A mouse drag in a scene view: where it started, where the pointer is, and the modifier keys. */
public class DragEvent {
    public final int startX;
    public final int startY;
    public int x;
    public int y;
    public boolean shiftDown;
    public boolean ctrlDown;

    public DragEvent(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
        this.x = startX;
        this.y = startY;
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
