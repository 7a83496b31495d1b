package unnamed;

import geometry.Matrix4;
import geometry.Zone;

/**
 * The state of the shape drag in progress, taken when the drag starts: the shape's properties (its outline,
 * normal and height), its transforms and the view transform, so that each mouse move is measured from the start.
 */
public class DragContext {

    /** The outline in local coordinates (a list of points). */
    public static final String OUTLINE = "outline";
    /** The outline plane normal (a Vector3). */
    public static final String NORMAL = "normal";
    /** The extrusion height (a number). */
    public static final String HEIGHT = "height";
    /** Local to world transform (a Zone). */
    public static final String BASE_TO_WORLD = "base2world";
    /** View (screen) to local transform (a Zone). */
    public static final String SCREEN_TO_BASE = "screen2base";

    private static final DragContext INSTANCE = new DragContext();

    private EditMode mode;
    private Object anchor;
    private EditableShape shape;
    private PropertyMap state = new PropertyMap();

    public static DragContext getInstance() {
        return INSTANCE;
    }

    /** Starts a drag of the shape in the edit mode, with the view transform of the session (view to world). */
    public synchronized void begin(EditMode mode, Object anchor, EditableShape shape, Matrix4 viewMatrix) {
        this.mode = mode;
        this.anchor = anchor;
        this.shape = shape;
        PropertyMap s = new PropertyMap();
        if (shape != null) {
            s.putAll(shape.getProperties());
            s.put(OUTLINE, shape.getFacePoints(0, true));
            s.put(NORMAL, shape.getNormal());
            Zone toWorld = shape.getModelTransform();
            s.put(BASE_TO_WORLD, toWorld);
            Zone toBase = toWorld != null ? new Zone(toWorld) : new Zone();
            if (toWorld != null) {
                toBase.invert();
            } else {
                toBase.setIdentity();
            }
            if (viewMatrix != null) {
                toBase.mul(new Zone(viewMatrix));
            }
            s.put(SCREEN_TO_BASE, toBase);
        }
        state = s;
    }

    public EditMode getMode() {
        return mode;
    }

    public EditableShape getShape() {
        return shape;
    }

    /** The drag state for a vertex or edge drag. */
    public synchronized RenderStyle getVertexStyle() {
        return new RenderStyle().setMode(mode).setLegacyFont(new PropertyMap(state));
    }

    /** The drag state for a face drag. */
    public synchronized PropertyMap getFaceProperties() {
        return new PropertyMap(state);
    }
}
