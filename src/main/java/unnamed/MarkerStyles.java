package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple3d;

/** Draws the 2D overlay of a shape on a 3D view: vertex markers, lines and the selected edge. */
public final class MarkerStyles {

    private MarkerStyles() {
    }

    /**
     * Draws a round marker of {@code size} pixels at the world point: filled with {@code fill} and/or outlined with
     * {@code outline}, with the composite (transparency) given.
     */
    public static void drawMarker(Tuple3d point, int size, SceneCanvas canvas, Graphics2D graphics, Color outline,
            Color fill, boolean filled, boolean outlined, Composite composite) {
        if (point == null || canvas == null || graphics == null) {
            return;
        }
        Point2d s = ScreenPicker.toScreen(canvas, point);
        Ellipse2D.Double marker = new Ellipse2D.Double(s.x - size / 2.0, s.y - size / 2.0, size, size);
        Composite oldComposite = graphics.getComposite();
        Color oldColor = graphics.getColor();
        if (composite != null) {
            graphics.setComposite(composite);
        }
        if (filled) {
            graphics.setColor(fill);
            graphics.fill(marker);
        }
        if (outlined) {
            graphics.setColor(outline);
            graphics.draw(marker);
        }
        graphics.setComposite(oldComposite);
        graphics.setColor(oldColor);
    }

    /** Draws the line between two world points, {@code width} pixels wide (at least one). */
    public static void drawLine(Tuple3d from, Tuple3d to, double width, Color color, SceneCanvas canvas,
            Graphics2D graphics) {
        drawSegment(from, to, new BasicStroke((float) Math.max(1.0, width)), color, canvas, graphics);
    }

    /** Draws an edge (its two world end points) with the stroke; {@code style} null keeps the current composite. */
    public static void drawEdge(Tuple3d[] edge, Composite style, Stroke stroke, Color color, SceneCanvas canvas,
            Graphics2D graphics) {
        if (edge == null || edge.length < 2) {
            return;
        }
        Composite oldComposite = graphics.getComposite();
        if (style != null) {
            graphics.setComposite(style);
        }
        drawSegment(edge[0], edge[1], stroke, color, canvas, graphics);
        graphics.setComposite(oldComposite);
    }

    private static void drawSegment(Tuple3d from, Tuple3d to, Stroke stroke, Color color, SceneCanvas canvas,
            Graphics2D graphics) {
        if (from == null || to == null || canvas == null || graphics == null) {
            return;
        }
        Point2d a = ScreenPicker.toScreen(canvas, from);
        Point2d b = ScreenPicker.toScreen(canvas, to);
        Stroke oldStroke = graphics.getStroke();
        Color oldColor = graphics.getColor();
        if (stroke != null) {
            graphics.setStroke(stroke);
        }
        graphics.setColor(color);
        graphics.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
        graphics.setStroke(oldStroke);
        graphics.setColor(oldColor);
    }
}
