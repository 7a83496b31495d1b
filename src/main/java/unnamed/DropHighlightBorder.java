package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.TooManyListenersException;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Border of a drop area: draws the normal border and, while files are dragged over the panel, a highlight frame;
 * the caption label is coloured the same way.
 */
public class DropHighlightBorder implements Border {
    private static final Color HIGHLIGHT = new Color(60, 120, 220);

    private final JLabel label;
    private final JComponent panel;
    private final Border inner;
    private final Color labelColor;
    private boolean highlighted;

    public DropHighlightBorder(JLabel label, JComponent panel, Border inner) {
        this.label = label;
        this.panel = panel;
        this.inner = inner;
        this.labelColor = label.getForeground();
        if (panel.getDropTarget() != null) {
            try {
                panel.getDropTarget().addDropTargetListener(new DropTargetAdapter() {
                    @Override
                    public void dragEnter(DropTargetDragEvent e) {
                        setHighlighted(true);
                    }

                    @Override
                    public void dragExit(DropTargetEvent e) {
                        setHighlighted(false);
                    }

                    @Override
                    public void drop(DropTargetDropEvent e) {
                        setHighlighted(false);
                    }
                });
            } catch (TooManyListenersException e) {
                Log.logger.debug("Drop highlight not installed: " + e.getMessage());
            }
        }
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
        label.setForeground(value ? HIGHLIGHT : labelColor);
        panel.repaint();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        inner.paintBorder(c, g, x, y, width, height);
        if (highlighted) {
            g.setColor(HIGHLIGHT);
            g.drawRect(x, y, width - 1, height - 1);
            g.drawRect(x + 1, y + 1, width - 3, height - 3);
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return inner.getBorderInsets(c);
    }

    @Override
    public boolean isBorderOpaque() {
        return inner.isBorderOpaque();
    }
}
