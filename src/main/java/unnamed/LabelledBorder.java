package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border with a component (usually a bold label) as its title, drawn over the top edge of another border, like a
 * titled border whose title is a real component.
 */
public class LabelledBorder implements Border {
    private static final int OFFSET = 5;

    private final JComponent label;
    private final Container container;
    private final Border border;
    private final Rectangle labelBounds = new Rectangle();

    public LabelledBorder(JComponent label, Container container, Border border) {
        this.label = label;
        this.container = container;
        this.border = border;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets borderInsets = border.getBorderInsets(c);
        Insets insets = getBorderInsets(c);
        int top = y + (insets.top - borderInsets.top) / 2;
        border.paintBorder(c, g, x, top, width, height - (top - y));
        Dimension size = label.getPreferredSize();
        labelBounds.setBounds(x + OFFSET, y, size.width, size.height);
        SwingUtilities.paintComponent(g, label, container, labelBounds);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension size = label.getPreferredSize();
        Insets insets = border.getBorderInsets(c);
        insets.top = Math.max(insets.top, size.height);
        return insets;
    }
}
