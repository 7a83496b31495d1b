package unnamed;

/**
 * How a view looks at the scene: in 3D, or flat onto one of the three axis planes. A view's id
 * (see {@link SceneCanvas#getViewId()}) gives its mode: 0 for 3D, 1 top (XY plane, looking down
 * Z), 2 front (XZ, along Y), 3 side (YZ, along X).
 */
public class ViewMode {

    public static final int MODE_3D = 0;
    public static final int MODE_TOP = 1;
    public static final int MODE_FRONT = 2;
    public static final int MODE_SIDE = 3;

    /** A free 3D view. */
    public static final ViewMode VIEW3D = new ViewMode(MODE_3D);
    /** A view moved by hand (3D). */
    public static final ViewMode MANUAL = new ViewMode(MODE_3D);
    /** A flat view from the top. */
    public static final ViewMode VIEW = new ViewMode(MODE_TOP);

    /** The mode (one of the MODE_ constants). */
    public final int mode;
    /** Index of the axis the view looks along (0 x, 1 y, 2 z). */
    public final int axis;
    /** The plane of a flat view (same numbering as the mode), 0 for 3D. */
    public final int plane;

    public ViewMode(int mode) {
        this.mode = mode < MODE_3D || mode > MODE_SIDE ? MODE_3D : mode;
        this.plane = this.mode;
        this.axis = this.mode == MODE_TOP ? 2 : this.mode == MODE_FRONT ? 1 : this.mode == MODE_SIDE ? 0 : 2;
    }

    /** The mode of the given view (3D when there is none). */
    public ViewMode(SceneCanvas canvas) {
        this(canvas == null ? MODE_3D : canvas.getViewId());
    }

    /** True for the flat views. */
    public boolean isPlanar() {
        return mode != MODE_3D;
    }

    /** The frame of the view's plane (through the world origin) to work in for {@code shape}. */
    public OrthonormalFrame frameFor(Object shape) {
        Frame frame = new Frame();
        switch (mode) {
        case MODE_FRONT:
            frame.setOrientation(new geometry.Vector3(1, 0, 0), new geometry.Vector3(0, -1, 0), false, false);
            break;
        case MODE_SIDE:
            frame.setOrientation(new geometry.Vector3(0, 1, 0), new geometry.Vector3(1, 0, 0), false, false);
            break;
        default:
            frame.setOrientation(new geometry.Vector3(1, 0, 0), new geometry.Vector3(0, 0, 1), false, false);
            break;
        }
        return frame;
    }
}
