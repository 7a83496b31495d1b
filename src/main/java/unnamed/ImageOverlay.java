package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Point2;

/** An image laid over a preview, centred on a position. */
public class ImageOverlay {
    private final BufferedImage image;
    private Point2 position = new Point2(0, 0);

    public ImageOverlay(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    public Point2 getPosition() {
        return position;
    }

    /** Sets the point the overlay is centred on. */
    public void setPosition(Point2 position) {
        this.position = position;
    }

    /** Draws the overlay centred on its position. */
    public void paint(Graphics2D g) {
        if (image == null || position == null) {
            return;
        }
        g.drawImage(image, (int) Math.round(position.x - image.getWidth() / 2.0),
                (int) Math.round(position.y - image.getHeight() / 2.0), null);
    }

    /**
     * Adds the outline through {@code points} (world) to the group as a line named {@code name}: back to the first
     * point when {@code closed}, dashed when {@code dashed}, {@code width} pixels wide (0: 1), twice as wide when
     * {@code emphasized} and highlighted; half transparent when {@code fadeMode} is not 0. {@code view} and
     * {@code lightName} name the view and light the line is drawn for.
     */
    public static void addOutline(Group group, List<? extends Tuple3d> points, Color color, String name,
            boolean closed, boolean dashed, float width, boolean emphasized, ItemQuery view, boolean highlighted,
            int fadeMode, String lightName) {
        if (group == null || points == null || points.size() < 2) {
            return;
        }
        int count = points.size() + (closed ? 1 : 0);
        LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
        for (int i = 0; i < count; i++) {
            line.setCoordinate(i, new Point3d(points.get(i % points.size())));
        }
        Color c = color != null ? color : Color.WHITE;
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(
                new ColoringAttributes(new Color3f(c.getRGBColorComponents(null)), ColoringAttributes.SHADE_FLAT));
        float lineWidth = width > 0 ? width : 1.0f;
        if (emphasized && highlighted) {
            lineWidth *= 2;
        }
        appearance.setLineAttributes(new LineAttributes(lineWidth,
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
        if (fadeMode != 0) {
            appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.5f));
        }
        Shape3D shape = new Shape3D(line, appearance);
        shape.setName(name);
        shape.setPickable(false);
        group.addChild(shape);
    }
}
