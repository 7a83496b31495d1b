package unnamed;

import java.awt.Color;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;

import geometry.Matrix4;
import geometry.Point32;

/**
 * The editing session of the 3D views (one per program): the edit mode, the drag in progress,
 * the keys held, the options of the edit tools and the state of the three edit toggles.
 */
public class ViewEditSession {

    /** Options of the edit tools. */
    public static class Options {
        /** Moving a vertex keeps the opposite one in place. */
        public boolean keepOpposite;
    }

    /** The modifier keys held during a drag. */
    public static class KeyState {
        public boolean shiftDown;
        public boolean controlDown;
        public boolean altDown;
    }

    private static final ViewEditSession INSTANCE = new ViewEditSession();

    /** The current edit mode. */
    public EditMode editMode = EditMode.DEFAULT;
    /** The mode of the transform tools (translate, rotate...). */
    public EditMode mode = EditMode.DEFAULT;
    public Options options = new Options();
    public KeyState keyState = new KeyState();
    /** True while guides are hidden. */
    public boolean hideGuides;
    /** True while a drag is in progress. */
    public boolean dragging;
    /** The reference point of transforms. */
    public Point32 reference = new Point32();
    /** The view matrix at the start of the current drag. */
    public Matrix4 viewMatrix = new Matrix4();

    private final PropertyMap dragState = new PropertyMap();
    private boolean editing;
    private boolean fitEnabled;
    private boolean disabled;
    private boolean firstSelected;
    private boolean secondSelected;
    private boolean thirdSelected;
    private long revision;

    public static ViewEditSession getInstance() {
        return INSTANCE;
    }

    public static ViewEditSession current() {
        return INSTANCE;
    }

    public static ViewEditSession getCurrent() {
        return INSTANCE;
    }

    /** Ends a drag that was left open (e.g. the mouse was released outside the view). */
    public static synchronized void sync() {
        if (INSTANCE.dragging && INSTANCE.dragState.isEmpty()) {
            INSTANCE.dragging = false;
        }
        INSTANCE.revision++;
    }

    /**
     * Adds to {@code group} an overlay node carrying what the canvas needs to shade the area outside
     * a shape (the inverted zone, its coordinate system and colour).
     */
    public static void addOverlay(BranchGroup group, SceneCanvas canvas, boolean fill, boolean outline, Object handle,
            Color color, Object inverseZone, Object coordinateSystem) {
        if (group == null || (!fill && !outline)) {
            return;
        }
        BranchGroup overlay = new BranchGroup();
        overlay.setCapability(Group.ALLOW_CHILDREN_READ);
        overlay.setName("overlay:" + handle);
        overlay.setUserData(new Object[] { inverseZone, coordinateSystem, color,
                SceneCanvas.createAppearance("overlay", fill, outline, String.valueOf(handle), handle, null, color, canvas, false) });
        group.addChild(overlay);
    }

    /** What the current drag changed (empty when there is no drag). */
    public PropertyMap getDragState() {
        return dragState;
    }

    /** True when nothing is being edited or dragged. */
    public boolean isIdle() {
        return !editing && !dragging;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isFitEnabled() {
        return fitEnabled;
    }

    public void setFitEnabled(boolean fitEnabled) {
        this.fitEnabled = fitEnabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isFirstSelected() {
        return firstSelected;
    }

    public void setFirstSelected(boolean selected) {
        this.firstSelected = selected;
    }

    public boolean isSecondSelected() {
        return secondSelected;
    }

    public void setSecondSelected(boolean selected) {
        this.secondSelected = selected;
    }

    public boolean isThirdSelected() {
        return thirdSelected;
    }

    public void setThirdSelected(boolean selected) {
        this.thirdSelected = selected;
    }

    public long getRevision() {
        return revision;
    }
}
