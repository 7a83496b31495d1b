package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jogamp.vecmath.Tuple3d;

/**
 * Drawing helpers of the 2D overlays (vertices, edges and the hover marker of shapes, in screen
 * coordinates), icons scaled for the panels, and the counters registered by the views.
 */
public final class StateGuard {

    private static final List<Counter> COUNTERS = new ArrayList<>();

    private StateGuard() {
    }

    /** Registers a counter shown by the palettes. */
    public static synchronized void register(Counter counter) {
        if (!COUNTERS.contains(counter)) {
            COUNTERS.add(counter);
        }
    }

    /** The registered counters. */
    public static synchronized Counter[] getCounters() {
        return COUNTERS.toArray(new Counter[0]);
    }

    /** The image at {@code url} as an icon of {@code size} x {@code size} pixels; null when there is no url. */
    public static Icon loadIcon(URL url, int size) {
        if (url == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        if (icon.getIconWidth() == size && icon.getIconHeight() == size) {
            return icon;
        }
        return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    /** Draws a vertex: a square of {@code size} pixels centred on {@code p}, filled and/or outlined. */
    public static void drawVertex(Tuple3d p, int size, Object view, Graphics2D g, Object style, Color color,
            boolean fill, boolean outline, Composite composite) {
        drawVertex(p, size, view, g, style, color, fill, outline, composite, false);
    }

    /** As above; {@code round} draws a circle instead of a square. */
    public static void drawVertex(Tuple3d p, int size, Object view, Graphics2D g, Object style, Color color,
            boolean fill, boolean outline, Composite composite, boolean round) {
        if (p == null || g == null) {
            return;
        }
        Composite old = g.getComposite();
        if (composite != null) {
            g.setComposite(composite);
        }
        double half = size / 2.0;
        java.awt.Shape shape = round ? new Ellipse2D.Double(p.x - half, p.y - half, size, size)
                : new Rectangle2D.Double(p.x - half, p.y - half, size, size);
        if (fill) {
            g.setColor(color);
            g.fill(shape);
        }
        if (outline) {
            g.setColor(fill ? Color.BLACK : color);
            g.draw(shape);
        }
        g.setComposite(old);
    }

    /** Draws a line from {@code a} to {@code b}; {@code width} below 1 draws a hairline. */
    public static void drawLine(Tuple3d a, Tuple3d b, double width, Color color, Object view, Graphics2D g) {
        if (a == null || b == null || g == null) {
            return;
        }
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke((float) Math.max(width, 1.0)));
        g.setColor(color);
        g.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
        g.setStroke(old);
    }

    /** Draws the hover marker (a half-transparent ring) around {@code p}. */
    public static void drawMarker(Tuple3d p, Object label, Object style, Color color, Object view, Graphics2D g) {
        if (p == null || g == null) {
            return;
        }
        Composite old = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
        Stroke oldStroke = g.getStroke();
        g.setStroke(new BasicStroke(2f));
        g.setColor(color);
        g.draw(new Ellipse2D.Double(p.x - 9, p.y - 9, 18, 18));
        if (label != null) {
            g.drawString(label.toString(), (float) p.x + 11, (float) p.y - 11);
        }
        g.setStroke(oldStroke);
        g.setComposite(old);
    }
}
