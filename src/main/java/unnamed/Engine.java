package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.w3c.dom.Element;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine of a model view: the frame and scale it works in, the document shown, its display state (active,
 * busy, displayed, locked) and the transforms it applies to a document (prepare, then move or rotate, then commit).
 */
public class Engine extends AudioDevice {

    private static final long serialVersionUID = 1L;

    /** The picture the engine shows, which can be drawn again. */
    public interface Result {
        void refresh();
    }

    /** The scene shown by the engine. */
    public static class Scene {
        private Colour colour = Colour.COLOR;

        public Colour getColour() {
            return colour;
        }
    }

    private static Engine instance;

    private final OrthonormalFrame frame;
    private final float scale;
    private final Scene scene = new Scene();
    private DataRecord document;
    private ScanColor scanColor = ScanColor.DEFAULT;
    private Result result = this::repaint;
    private boolean modified;
    private final Deque<DataRecord> backHistory = new ArrayDeque<>();
    private final Deque<DataRecord> forwardHistory = new ArrayDeque<>();
    private final List<EngineStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private boolean active;
    private boolean busy;
    private boolean displayed = true;
    private boolean locked;
    private EditMode pendingMode = EditMode.DEFAULT;
    private Point32 pivot = new Point32();

    public Engine(OrthonormalFrame frame, float scale) {
        this.frame = frame;
        this.scale = scale;
        if (instance == null) instance = this;
    }

    public static Engine getInstance() {
        return instance;
    }

    public static void setInstance(Engine engine) {
        instance = engine;
    }

    public OrthonormalFrame getFrame() {
        return frame;
    }

    public float getScale() {
        return scale;
    }

    public Scene getScene() {
        return scene;
    }

    public DataRecord getDocument() {
        return document;
    }

    /** Shows the document; the one shown before goes into the back history (the forward history is dropped). */
    public void setDocument(DataRecord document) {
        if (this.document != null && document != null && document != this.document) {
            backHistory.push(this.document);
            forwardHistory.clear();
        }
        this.document = document;
        this.modified = false;
        fireStateChanged(EngineStateEvent.Type.EVT_TYPE_HISTORY_CHANGE);
    }

    /** Shows the document shown before the current one. */
    public void goBack() {
        if (!backHistory.isEmpty()) {
            if (document != null) forwardHistory.push(document);
            document = backHistory.pop();
            modified = false;
            fireStateChanged(EngineStateEvent.Type.EVT_TYPE_HISTORY_CHANGE);
        }
    }

    /** Shows again the document left by {@link #goBack()}. */
    public void goForward() {
        if (!forwardHistory.isEmpty()) {
            if (document != null) backHistory.push(document);
            document = forwardHistory.pop();
            modified = false;
            fireStateChanged(EngineStateEvent.Type.EVT_TYPE_HISTORY_CHANGE);
        }
    }

    /** The names of the documents {@link #goBack()} reaches, the nearest first. */
    public String[] getBackHistory() {
        return backHistory.stream().map(DataRecord::getName).toArray(String[]::new);
    }

    /** The names of the documents {@link #goForward()} reaches, the nearest first. */
    public String[] getForwardHistory() {
        return forwardHistory.stream().map(DataRecord::getName).toArray(String[]::new);
    }

    public void addStateListener(EngineStateListener listener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void removeStateListener(EngineStateListener listener) {
        stateListeners.remove(listener);
    }

    protected void fireStateChanged(EngineStateEvent.Type type) {
        EngineStateEvent event = new EngineStateEvent(this, type);
        for (EngineStateListener listener : stateListeners) {
            listener.onStateChanged(event);
        }
    }

    /** True when the document was moved or turned since it was shown. */
    public boolean isModified() {
        return modified;
    }

    /** Draws the document again and tells the listeners the work is done. */
    public void reload() {
        result.refresh();
        fireStateChanged(EngineStateEvent.Type.EVT_TYPE_FINISHED);
    }

    /** Stops the work in progress (the engine is no longer busy). */
    public void suspend() {
        busy = false;
        fireStateChanged(EngineStateEvent.Type.EVT_TYPE_FINISHED);
    }

    public ScanColor getScanColor() {
        return scanColor;
    }

    /** Colours the scan another way and draws it again. */
    public void setScanColor(ScanColor scanColor) {
        this.scanColor = scanColor == null ? ScanColor.DEFAULT : scanColor;
        reload();
    }

    /** The engine's panel is its view. */
    @Override
    public Engine getView() {
        return this;
    }

    /** The picture shown (at first: the engine's panel, drawn again by repainting it). */
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result == null ? this::repaint : result;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Restores the display state saved as attributes of the element ("active", "displayed", "locked"). */
    public void loadState(Element element, Tab tab) {
        if (element == null) return;
        if (element.hasAttribute("active")) active = Boolean.parseBoolean(element.getAttribute("active"));
        if (element.hasAttribute("displayed")) displayed = Boolean.parseBoolean(element.getAttribute("displayed"));
        if (element.hasAttribute("locked")) locked = Boolean.parseBoolean(element.getAttribute("locked"));
    }

    /** Starts a move or rotation of the document about the pivot point. */
    public void prepareTransform(OpenDocument document, EditMode mode, Point32 pivot) {
        this.pendingMode = mode == null ? EditMode.DEFAULT : mode;
        this.pivot = pivot != null ? new Point32(pivot.x, pivot.y, pivot.z) : new Point32();
    }

    /**
     * Applies a step of the prepared operation to the selection's transform: a move of the value along the axis,
     * or a rotation of the value (radians) about the axis through the pivot.
     */
    public void transform(OpenDocument document, Vector3 axis, double value, Selection selection) {
        Matrix4 step = axisStep(pendingMode, new Vector3d(axis), value, pivot);
        if (step == null) return;
        Matrix4 target = selection.getTransform();
        target.mul(step, target);
        modified = true;
    }

    /**
     * The step of an edit along an axis: a move of {@code amount} along it (TRANSLATE), or a turn of {@code amount}
     * radians about it through {@code pivot} (ROTATE); null for a zero axis or another mode.
     */
    static Matrix4 axisStep(EditMode mode, Vector3d axis, double amount, Tuple3d pivot) {
        if (axis.lengthSquared() == 0 || (mode != EditMode.TRANSLATE && mode != EditMode.ROTATE)) return null;
        Vector3d a = new Vector3d(axis);
        a.normalize();
        Matrix4 step = new Matrix4();
        step.setIdentity();
        if (mode == EditMode.TRANSLATE) {
            a.scale(amount);
            step.setTranslation(a);
        } else {
            Matrix4d toOrigin = new Matrix4d();
            toOrigin.setIdentity();
            toOrigin.setTranslation(new Vector3d(-pivot.x, -pivot.y, -pivot.z));
            Matrix4d rot = new Matrix4d();
            rot.set(new AxisAngle4d(a, amount));
            Matrix4d back = new Matrix4d();
            back.setIdentity();
            back.setTranslation(new Vector3d(pivot.x, pivot.y, pivot.z));
            step.mul(back, rot);
            step.mul(toOrigin);
        }
        return step;
    }

    /** Makes the transform the document's placement. */
    public static void commit(OpenDocument document, Matrix4 transform, boolean notify) {
        if (document != null && transform != null) document.applyTransform(transform, notify);
    }
}
