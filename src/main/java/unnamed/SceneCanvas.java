package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

import geometry.Point32;

/**
 * A 3D view of the scene. It knows its id and name, the environment it shows, and where the
 * cursor is in world coordinates; its static helpers give the colours of the selection states
 * and build (cached) appearances for shapes.
 */
public class SceneCanvas extends Canvas3D {

    private static final long serialVersionUID = 1L;

    /** Colour of selected shapes. */
    public static final Color SELECTED_COLOR = new Color(255, 140, 0);
    /** Colour of selected vertices. */
    public static final Color VERTEX_COLOR = new Color(220, 20, 60);
    /** Colour of shapes without a colour of their own. */
    public static final Color DEFAULT_COLOR = new Color(70, 130, 180);

    private static final Map<String, Appearance> APPEARANCES = new ConcurrentHashMap<>();

    private final int viewId;
    private final String viewName;
    private Environment environment;
    private int cursorX = -1;
    private int cursorY = -1;
    private final BranchGroup sceneGroup = createSceneGroup();

    public SceneCanvas(GraphicsConfiguration config, int viewId, String viewName) {
        super(config);
        this.viewId = viewId;
        this.viewName = viewName;
        MouseAdapter tracker = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                cursorX = e.getX();
                cursorY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mouseMoved(e);
            }
        };
        addMouseMotionListener(tracker);
    }

    /** The group the tools of the view add their scene nodes to (children may be added and removed live). */
    public BranchGroup getSceneGroup() {
        return sceneGroup;
    }

    public int getViewId() {
        return viewId;
    }

    public String getViewName() {
        return viewName;
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * The cursor's position in world coordinates (on the image plate); {@code into} receives it
     * when it is a Point32. Null while the cursor has not been over the canvas.
     */
    public Point32 getCursorPoint(Object into) {
        if (cursorX < 0 || cursorY < 0) {
            return null;
        }
        Point32 world = toWorld(cursorX, cursorY);
        if (into instanceof Point32) {
            ((Point32) into).set(world);
            return (Point32) into;
        }
        return world;
    }

    /** The world point (on the image plate) shown at the pixel (x, y) of the canvas. */
    public Point32 toWorld(double x, double y) {
        Point3d plate = new Point3d();
        getPixelLocationInImagePlate((int) Math.round(x), (int) Math.round(y), plate);
        Transform3D toWorld = new Transform3D();
        getImagePlateToVworld(toWorld);
        toWorld.transform(plate);
        return new Point32(plate);
    }

    /** The pixel of the canvas where the world point is shown (x, y; z is 0). */
    public Point3d toScreen(org.jogamp.vecmath.Tuple3d world) {
        Point3d plate = new Point3d(world.x, world.y, world.z);
        Transform3D toPlate = new Transform3D();
        getVworldToImagePlate(toPlate);
        toPlate.transform(plate);
        org.jogamp.vecmath.Point2d pixel = new org.jogamp.vecmath.Point2d();
        getPixelLocationFromImagePlate(plate, pixel);
        return new Point3d(pixel.x, pixel.y, 0);
    }

    private static BranchGroup createSceneGroup() {
        BranchGroup group = new BranchGroup();
        group.setCapability(Group.ALLOW_CHILDREN_READ);
        group.setCapability(Group.ALLOW_CHILDREN_WRITE);
        group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        group.setCapability(BranchGroup.ALLOW_DETACH);
        return group;
    }

    /** The colour of a shape in {@code state}; {@code style} gives the base colour when it is a Color. */
    public static Color colorFor(SelectionState state, String key, Object style, SceneCanvas canvas) {
        Color base = style instanceof Color ? (Color) style : DEFAULT_COLOR;
        return getStateColor(state, key, base, null, canvas);
    }

    /** The colour of a vertex in {@code state} (the display scale does not change the colour). */
    public static Color vertexColor(SelectionState state, String key, Object scale, Object style, SceneCanvas canvas) {
        return colorFor(state, key, style, canvas);
    }

    /** See {@link #colorFor}. */
    public static Color resolveColor(SelectionState state, String key, Object style, Object fallback, SceneCanvas canvas) {
        if (!(style instanceof Color) && fallback instanceof Color) {
            style = fallback;
        }
        return colorFor(state, key, style, canvas);
    }

    /** {@code base} as shown in {@code state}: brighter when hovered, the selection colours when selected. */
    public static Color getStateColor(SelectionState state, String key, Color base, Object style, SceneCanvas canvas) {
        Color color = base != null ? base : DEFAULT_COLOR;
        if (state == null) {
            return color;
        }
        switch (state) {
        case HOVERED:
            return color.brighter();
        case SELECTED:
            return SELECTED_COLOR;
        case SELECTED_VERTEX:
            return VERTEX_COLOR;
        default:
            return color;
        }
    }

    /**
     * An appearance for a shape part: filled and/or outlined polygons in {@code color}, lit when
     * {@code lit}. Appearances are shared by id, key, handle, colour and modes.
     */
    public static Appearance createAppearance(String id, boolean fill, boolean outline, String key, Object handle,
            Object texture, Color color, SceneCanvas canvas, boolean lit) {
        Color c = color != null ? color : DEFAULT_COLOR;
        String cacheKey = id + '|' + key + '|' + handle + '|' + c.getRGB() + '|' + fill + outline + lit;
        return APPEARANCES.computeIfAbsent(cacheKey, k -> {
            Appearance app = new Appearance();
            Color3f c3 = new Color3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
            app.setColoringAttributes(new ColoringAttributes(c3, ColoringAttributes.SHADE_GOURAUD));
            PolygonAttributes pa = new PolygonAttributes();
            pa.setPolygonMode(fill ? PolygonAttributes.POLYGON_FILL : PolygonAttributes.POLYGON_LINE);
            pa.setCullFace(PolygonAttributes.CULL_NONE);
            app.setPolygonAttributes(pa);
            if (outline) {
                app.setLineAttributes(new LineAttributes(fill ? 1.0f : 2.0f, LineAttributes.PATTERN_SOLID, true));
            }
            if (c.getAlpha() < 255) {
                app.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST,
                        1.0f - c.getAlpha() / 255f));
            }
            if (lit) {
                Material m = new Material();
                m.setDiffuseColor(c3);
                m.setAmbientColor(c3);
                m.setLightingEnable(true);
                app.setMaterial(m);
            }
            return app;
        });
    }
}
