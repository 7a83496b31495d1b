package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * An input mode of a view: while active it receives the view's key presses and mouse drags. A hook that returns
 * true has handled the event, which is then consumed.
 */
abstract class BaseInputHandler extends MouseAdapter implements KeyListener {

    protected final AudioDevice viewer;
    private DragEvent drag;
    private boolean dragging;

    protected BaseInputHandler(AudioDevice viewer) {
        this.viewer = viewer;
    }

    public abstract void onActivate();

    public abstract void onDeactivate();

    /** True when the views below this mode get no input while it is active. */
    public abstract boolean isBlocking();

    protected abstract boolean onKeyPressed(KeyEvent e);

    protected abstract boolean onDragStart(DragEvent e);

    protected abstract boolean onDragEnd(DragEvent e);

    protected abstract boolean onDrag(DragEvent e);

    /** Starts listening to the view. */
    public void activate() {
        viewer.addKeyListener(this);
        viewer.addMouseListener(this);
        viewer.addMouseMotionListener(this);
        onActivate();
    }

    /** Stops listening to the view. */
    public void deactivate() {
        viewer.removeKeyListener(this);
        viewer.removeMouseListener(this);
        viewer.removeMouseMotionListener(this);
        drag = null;
        dragging = false;
        onDeactivate();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (onKeyPressed(e)) {
            e.consume();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        drag = new DragEvent(e.getX(), e.getY());
        dragging = false;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (drag == null) {
            return;
        }
        drag.moveTo(e.getX(), e.getY());
        drag.shiftDown = e.isShiftDown();
        drag.ctrlDown = e.isControlDown();
        boolean handled = dragging ? onDrag(drag) : onDragStart(drag);
        dragging = true;
        if (handled) {
            e.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (drag != null && dragging) {
            drag.moveTo(e.getX(), e.getY());
            if (onDragEnd(drag)) {
                e.consume();
            }
        }
        drag = null;
        dragging = false;
    }
}
