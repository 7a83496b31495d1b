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

import geometry.Point2d;

/** Icons from URLs, and the Java2D drawing helpers of the grid and overlay views. */
public final class IconLoader2 {
    private IconLoader2() {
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
}
