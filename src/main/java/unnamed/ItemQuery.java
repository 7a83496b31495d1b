package unnamed;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import geometry.RgbVector;

/**
 * The view a shape is drawn for: its id and name and the display options it has on. Its static methods give the
 * colour of a shape in a selection state (through the colour palette).
 */
public class ItemQuery {
    private final String viewId;
    private final String viewName;
    private final Set<String> options;
    private final org.jogamp.vecmath.Matrix4d worldToScreen = new org.jogamp.vecmath.Matrix4d();
    private double near = 0.0;
    private double far = 1.0;

    public ItemQuery(String viewId, String viewName, String... options) {
        this.viewId = viewId;
        this.viewName = viewName;
        this.options = new LinkedHashSet<>(Arrays.asList(options));
        worldToScreen.setIdentity();
    }

    /**
     * Sets the view's projection: world points to screen pixels (x, y) and depth (z), with the depths of the near
     * and far planes.
     */
    public void setProjection(org.jogamp.vecmath.Matrix4d worldToScreen, double near, double far) {
        this.worldToScreen.set(worldToScreen);
        this.near = near;
        this.far = far;
    }

    /** The screen point (x, y pixels, z depth) of a world point. */
    public org.jogamp.vecmath.Point3d toScreen(org.jogamp.vecmath.Tuple3d world) {
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(world);
        worldToScreen.transform(p);
        return p;
    }

    /** The world point of a screen point at a depth. */
    public org.jogamp.vecmath.Point3d toWorld(double x, double y, double depth) {
        org.jogamp.vecmath.Matrix4d inverse = new org.jogamp.vecmath.Matrix4d(worldToScreen);
        inverse.invert();
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x, y, depth);
        inverse.transform(p);
        return p;
    }

    public double getNear() {
        return near;
    }

    public double getFar() {
        return far;
    }

    public String getViewId() {
        return viewId;
    }

    public String getViewName() {
        return viewName;
    }

    public boolean hasOption(String option) {
        return options.contains(option);
    }

    public Set<String> getOptions() {
        return Collections.unmodifiableSet(options);
    }

    /** The diffuse colour (as a vector) of a shape of the named appearance in {@code state}. */
    public static RgbVector style(SelectionState state, String appearance, Color color, ItemQuery view) {
        return ColorPalette.resolveDiffuse(state, appearance, color, null);
    }

    /** The colour of a shape in {@code state}: from its style key if it has one, else from its appearance name. */
    public static Color color(SelectionState state, String appearance, Object styleKey, Color color, ItemQuery view) {
        String key = styleKey != null && !styleKey.toString().isEmpty() ? styleKey.toString() : appearance;
        return ColorPalette.resolveColor(state, key, color, null);
    }

    public static Color colorFor(SelectionState state, String appearance, Object styleKey, Color color, ItemQuery view) {
        return color(state, appearance, styleKey, color, view);
    }
}
