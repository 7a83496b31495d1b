package unnamed;

import java.awt.Window;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Vector3d;

import geometry.Matrix4;
import geometry.Point3;

/**
 * The view of a document in a window (the main view with its tabs and progress strip): the reference axes the
 * numeric edits follow, and the edit mode and color mode in use. It applies a move along an axis or a turn about it
 * to the selected items.
 */
public class DocumentView extends Builder {

    private Axes axes;
    private EditMode mode = EditMode.DEFAULT;
    private ColorMode colorMode;

    /** The frame the view is shown in, or null. */
    public JFrame getFrame() {
        Window w = SwingUtilities.getWindowAncestor(getComponent());
        return w instanceof JFrame ? (JFrame) w : null;
    }

    /** What the view shows (the view itself: its tabs and progress strip). */
    public DocumentView getContent() {
        return this;
    }

    /** Lays out and draws the view again (after settings that change how content looks). */
    public void refresh() {
        getComponent().revalidate();
        getComponent().repaint();
    }

    public Axes getAxes() {
        return axes;
    }

    public void setAxes(Axes axes) {
        this.axes = axes;
    }

    public EditMode getMode() {
        return mode;
    }

    /** Chooses the edit mode (move or turn) and the color mode of the next edits on the model. */
    public void apply(ActiveModel model, EditMode mode, ColorMode colorMode) {
        if (model != null && !model.supports(mode, null)) {
            throw new IllegalStateException("Model " + model.getName() + " does not allow this edit");
        }
        this.mode = mode == null ? EditMode.DEFAULT : mode;
        this.colorMode = colorMode;
        getComponent().repaint();
    }

    /**
     * Applies the current edit mode to the selection: moves it by {@code amount} (metres) along the axis, or turns
     * it by {@code amount} (radians) about the axis through the centre of the selected items.
     */
    public void apply(ActiveModel model, Point3 axis, double amount, Selection selection) {
        if (selection == null || selection.isEmpty() || axis == null || amount == 0) {
            return;
        }
        Vector3d centre = new Vector3d();
        if (mode == EditMode.ROTATE) {
            for (Item item : selection.getItems()) {
                Point3 o = item.getOrigin();
                centre.add(new Vector3d(o.x, o.y, o.z));
            }
            centre.scale(1.0 / selection.getItems().size());
        }
        Matrix4 m = Engine.axisStep(mode, new Vector3d(axis.x, axis.y, axis.z), amount, centre);
        if (m == null) {
            return;
        }
        for (Item item : selection.getItems()) {
            if (model == null || model.supports(mode, item)) {
                item.applyTransform(m);
            }
        }
        selection.getTransform().mul(m, selection.getTransform());
        getComponent().repaint();
    }

    /** Records the edit of the items on the model (tells its listeners when {@code notify}). */
    public static void commit(ActiveModel model, List<Item> items, boolean notify) {
        if (model != null) {
            model.commit(items, notify);
        }
    }
}
