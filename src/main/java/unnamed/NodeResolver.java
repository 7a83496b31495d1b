package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A node that resolves named values itself (see {@link NodeLookup}); with helpers to read "key=value" lists and to
 * draw the edge lines of shapes.
 */
public interface NodeResolver {

    /** The value of the node with the given name, null if none. */
    Object resolve(String name) throws Exception;

    /**
     * Reads a list of "key=value" (or "key:value") pairs separated by ";", "," or blanks into a map of texts; null for
     * a text that holds no pair.
     */
    static PropertyMap parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        PropertyMap map = new PropertyMap();
        for (String part : text.trim().split("[;,\\s]+")) {
            int sep = part.indexOf('=');
            if (sep < 0) {
                sep = part.indexOf(':');
            }
            if (sep <= 0) {
                continue;
            }
            map.put(part.substring(0, sep).trim(), part.substring(sep + 1).trim());
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * A line from (x1, y1, z1) to (x2, y2, z2) in the given colour ({@link Color} or vecmath colour); a marked line
     * (non-empty mark, e.g. under the mouse) is drawn twice as wide. Null when outlines are off.
     *
     * @param lineWidth width in pixels, 0 for 1
     * @param antialiased smooth the line
     * @param canvas the canvas the line is made for (its appearance group is {@code appearanceName})
     */
    static Shape3D createLine(double x1, double y1, double z1, double x2, double y2, double z2, Object color,
            String mark, boolean pickable, float lineWidth, boolean antialiased, Object canvas, boolean fill,
            boolean outline, String appearanceName) {
        if (!outline) {
            return null;
        }
        LineArray geometry = new LineArray(2, LineArray.COORDINATES);
        geometry.setCoordinate(0, new Point3d(x1, y1, z1));
        geometry.setCoordinate(1, new Point3d(x2, y2, z2));

        Color3f c;
        if (color instanceof Color) {
            c = new Color3f(((Color) color).getRGBColorComponents(null));
        } else if (color instanceof Tuple3f) {
            c = new Color3f((Tuple3f) color);
        } else {
            c = new Color3f(1f, 1f, 1f);
        }
        boolean marked = mark != null && !mark.isEmpty();
        float width = (lineWidth <= 0 ? 1f : lineWidth) * (marked ? 2f : 1f);

        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(c, ColoringAttributes.NICEST));
        appearance.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, antialiased));

        Shape3D shape = new Shape3D(geometry, appearance);
        shape.setPickable(pickable);
        shape.setName(appearanceName);
        return shape;
    }
}
