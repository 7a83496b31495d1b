package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jogamp.vecmath.Point2d;

/** Icons from URLs, and the Java2D drawing helpers of the grid and overlay views. */
public final class DrawingUtils {
    private DrawingUtils() {
    }

    /** The image at the URL as an icon {@code size} pixels square; null when it cannot be read. */
    public static ImageIcon load(URL url, int size) {
        if (url == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(url);
            return image == null ? null : new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
        } catch (IOException e) {
            Log.logger.error("Cannot read icon " + url + ": " + e.getMessage());
            return null;
        }
    }

    /** Draws a line with the stroke and colour, through the composite when one is given. */
    public static void drawLine(Graphics2D g, Point2d from, Point2d to, Color color, BasicStroke stroke, Composite composite) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (composite != null) {
                g2.setComposite(composite);
            }
            g2.setColor(color);
            g2.setStroke(stroke);
            g2.draw(new Line2D.Double(from.x, from.y, to.x, to.y));
        } finally {
            g2.dispose();
        }
    }

    /**
     * Fills a cell and/or draws its outline (by the style: a filled style fills, a hedged or outline
     * style draws the border), the fill drawn through {@code fillComposite}
     * and the outline with {@code outlineStroke}.
     */
    public static void fillCell(Graphics2D g, Point2d origin, int width, int height, FillStyle style, Color fillColor,
            Color lineColor, Stroke fillStroke, BasicStroke outlineStroke, AlphaComposite fillComposite, Composite composite) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            int x = (int) origin.x;
            int y = (int) origin.y;
            String kind = style == null ? "FILLED_AND_HEDGE" : style.name();
            if (kind.contains("FILL")) {
                if (fillComposite != null) {
                    g2.setComposite(fillComposite);
                }
                g2.setColor(fillColor);
                g2.fillRect(x, y, width, height);
            }
            if (!kind.contains("FILL") || kind.contains("HEDGE") || kind.contains("LINE")) {
                g2.setComposite(composite != null ? composite : AlphaComposite.SrcOver);
                g2.setColor(lineColor);
                g2.setStroke(outlineStroke != null ? outlineStroke : (fillStroke != null ? fillStroke : new BasicStroke(1f)));
                g2.drawRect(x, y, width, height);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws a text whose baseline starts at {@code at}, transformed, optionally outlined with
     * {@code outlineColor} and {@code outlineWidth}; {@code alpha} is the opacity of the outline.
     */
    public static void drawText(Graphics2D g, String text, Point2d at, Font font, boolean outline, Color color,
            Color outlineColor, float outlineWidth, float alpha, AffineTransform transform) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (transform != null) {
                g2.transform(transform);
            }
            FontRenderContext frc = g2.getFontRenderContext();
            TextLayout layout = new TextLayout(text, font, frc);
            Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(at.x, at.y));
            if (outline) {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
                g2.setColor(outlineColor);
                g2.setStroke(new BasicStroke(outlineWidth));
                g2.draw(shape);
                g2.setComposite(AlphaComposite.SrcOver);
            }
            g2.setColor(color);
            g2.fill(shape);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws, in view (pixel) coordinates, the arc about {@code center} that starts on the ray to {@code from} and
     * turns by {@code angle} radians towards the ray to {@code to}; its radius is the distance to {@code from}.
     */
    public static void drawArc(geometry.Point32 center, geometry.Point32 from, geometry.Point32 to, float angle,
            Color color, SceneCanvas canvas, Graphics2D g) {
        double r = Math.hypot(from.x - center.x, from.y - center.y);
        if (r <= 0) {
            return;
        }
        // Arc2D angles turn counter-clockwise on screen, where y grows downwards
        double start = Math.toDegrees(Math.atan2(-(from.y - center.y), from.x - center.x));
        double cross = (from.x - center.x) * (to.y - center.y) - (from.y - center.y) * (to.x - center.x);
        double extent = Math.toDegrees(Math.abs(angle)) * (cross > 0 ? -1 : 1);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(color);
            g2.draw(new java.awt.geom.Arc2D.Double(center.x - r, center.y - r, 2 * r, 2 * r, start, extent,
                    java.awt.geom.Arc2D.OPEN));
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws a text at {@code at} (view coordinates) moved by (dx, dy): centred on the point or starting there, on a
     * {@code background} box with {@code padding} pixels around the text when {@code boxed}; the canvas font when
     * {@code font} is null.
     */
    public static void drawLabel(geometry.Point32 at, String text, boolean centered, boolean boxed, Color background,
            Color foreground, int dx, int dy, int padding, Font font, SceneCanvas canvas, Graphics2D g,
            boolean antialias) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (antialias) {
                g2.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                        java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            if (font != null) {
                g2.setFont(font);
            } else if (canvas != null && canvas.getFont() != null) {
                g2.setFont(canvas.getFont());
            }
            java.awt.FontMetrics fm = g2.getFontMetrics();
            int w = fm.stringWidth(text);
            int h = fm.getAscent() + fm.getDescent();
            int x = (int) Math.round(at.x) + dx - (centered ? w / 2 : 0);
            int y = (int) Math.round(at.y) + dy - (centered ? h / 2 : 0);
            if (boxed) {
                g2.setColor(background);
                g2.fillRect(x - padding, y - padding, w + 2 * padding, h + 2 * padding);
            }
            g2.setColor(foreground);
            g2.drawString(text, x, y + fm.getAscent());
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws the world point where the canvas shows it: a square {@code size} pixels wide, filled and/or outlined, in
     * {@code color} (none: the colour of {@code style}), through {@code composite} when given.
     */
    public static void drawPoint(geometry.Point32 point, int size, SceneCanvas canvas, Graphics2D g, Object style,
            Color color, boolean fill, boolean outline, Composite composite) {
        if (point == null || canvas == null || g == null) {
            return;
        }
        org.jogamp.vecmath.Point3d at = canvas.toScreen(point);
        Color c = color != null ? color : SceneCanvas.colorFor(SelectionState.UNSELECTED, "", style, canvas);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (composite != null) {
                g2.setComposite(composite);
            }
            g2.setColor(c);
            int x = (int) Math.round(at.x - size / 2.0);
            int y = (int) Math.round(at.y - size / 2.0);
            if (fill) {
                g2.fillRect(x, y, size, size);
            }
            if (outline) {
                g2.setColor(fill ? c.darker() : c);
                g2.drawRect(x, y, size, size);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws the world line from {@code from} to {@code to} where the canvas shows it, {@code width} world units wide
     * (at least a pixel); with no {@code to}, a circle of radius {@code width} pixels around {@code from}.
     */
    public static void drawLine(geometry.Point32 from, geometry.Point32 to, double width, Color color,
            SceneCanvas canvas, Graphics2D g) {
        if (from == null || canvas == null || g == null) {
            return;
        }
        org.jogamp.vecmath.Point3d a = canvas.toScreen(from);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(color);
            if (to == null) {
                double r = Math.max(1, width);
                g2.draw(new java.awt.geom.Ellipse2D.Double(a.x - r, a.y - r, 2 * r, 2 * r));
                return;
            }
            org.jogamp.vecmath.Point3d b = canvas.toScreen(to);
            double perPixel = canvas.toWorld(a.x, a.y).distance(canvas.toWorld(a.x + 1, a.y));
            float pixels = (float) Math.max(1, perPixel > 0 ? width / perPixel : 1);
            g2.setStroke(new BasicStroke(pixels, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws the line from (x1, y1) to (x2, y2) in view coordinates (z is the depth, not drawn), moved sideways by
     * {@code offset} pixels: dashed or solid (or with {@code stroke}), with an arrow head at the end when
     * {@code arrow}, short cross marks in {@code markColor} at the start and end when asked, through
     * {@code composite} when given, and the {@code label} at its middle.
     */
    public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean dashed,
            boolean arrow, double offset, boolean startMark, boolean endMark, Color color, Color markColor,
            Stroke stroke, Composite composite, Font font, String label, SceneCanvas canvas, Graphics2D g) {
        double len = Math.hypot(x2 - x1, y2 - y1);
        if (len == 0) {
            return;
        }
        double ux = (x2 - x1) / len;
        double uy = (y2 - y1) / len;
        double ox = -uy * offset;
        double oy = ux * offset;
        double ax = x1 + ox, ay = y1 + oy, bx = x2 + ox, by = y2 + oy;
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            if (composite != null) {
                g2.setComposite(composite);
            }
            if (stroke != null) {
                g2.setStroke(stroke);
            } else if (dashed) {
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 5f, 5f }, 0f));
            }
            g2.setColor(color);
            g2.draw(new Line2D.Double(ax, ay, bx, by));
            g2.setStroke(new BasicStroke(1f));
            if (arrow) {
                double size = 8;
                g2.draw(new Line2D.Double(bx, by, bx - size * (ux + uy * 0.5), by - size * (uy - ux * 0.5)));
                g2.draw(new Line2D.Double(bx, by, bx - size * (ux - uy * 0.5), by - size * (uy + ux * 0.5)));
            }
            g2.setColor(markColor != null ? markColor : color);
            double mark = 4;
            if (startMark) {
                g2.draw(new Line2D.Double(ax - uy * mark, ay + ux * mark, ax + uy * mark, ay - ux * mark));
            }
            if (endMark) {
                g2.draw(new Line2D.Double(bx - uy * mark, by + ux * mark, bx + uy * mark, by - ux * mark));
            }
            if (label != null && !label.isEmpty()) {
                if (font != null) {
                    g2.setFont(font);
                }
                g2.setColor(color);
                g2.drawString(label, (float) ((ax + bx) / 2), (float) ((ay + by) / 2));
            }
        } finally {
            g2.dispose();
        }
    }
}
