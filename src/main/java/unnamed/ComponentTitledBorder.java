/*
 * A border that paints an inner border shifted down and draws a component over its top edge as a
 * title, then passes mouse events on that title to the component. The component is never added to
 * the host; it is only painted, so events reach it through the host's listener. paintBorder
 * records where the title was drawn, and forwardMouse relies on that record, so events before the
 * first paint are ignored.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ComponentTitledBorder implements Border, MouseListener, SwingConstants {
    /**
     * Left inset of the title in pixels, used both when painting and to shift event x back into
     * component coordinates.
     */
    int offset = 5;
    Component component;
    JComponent host;
    /**
     * Null until the first paintBorder call, which rebuilds it on every paint.
     */
    Rectangle bounds;
    Border inner;

    public ComponentTitledBorder(Component component, JComponent host, Border inner) {
        this.component = component;
        this.host = host;
        this.inner = inner;
        host.addMouseListener(this);
    }

    public boolean isBorderOpaque() {
        return true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets binsets = inner.getBorderInsets(c);
        Insets insets = getBorderInsets(c);
        // Half of the extra top space, so the inner border runs through the title's middle: inner
        // top 2 and title height 20 give top 20 and temp 9.
        int temp = (insets.top - binsets.top) / 2;
        inner.paintBorder(c, g, x, y+temp, width, height-temp);
        g.setColor(host.getBackground());
        Dimension size = component.getPreferredSize();
        bounds = new Rectangle(offset, 0, size.width, size.height);
        // The cast requires the bordered component to be a Container.
        SwingUtilities.paintComponent(g, component, (Container)c, bounds);
    }

    public Insets getBorderInsets(Component c) {
        Dimension size = component.getPreferredSize();
        Insets insets = inner.getBorderInsets(c);
        // The top inset grows to at least the title height so content never overlaps the title.
        insets.top = Math.max(insets.top, size.height);
        return insets;
    }

    /* Passes mouse events over the title area on to the embedded component */
    private void forwardMouse(MouseEvent event) {
        if (bounds != null && bounds.contains(event.getX(), event.getY())) {
            Point point = event.getPoint();
            // The title sits at y 0, so only x needs the offset removed.
            point.translate(-offset, 0);
            // Gives the unparented component the size it was painted at before it handles the
            // event.
            component.setBounds(bounds);
            component.dispatchEvent(new MouseEvent(component, event
                    .getID(), event.getWhen(), event.getModifiers(), point.x, point.y, event
                    .getClickCount(), event.isPopupTrigger(), event.getButton()));
            // Repaint the host so the painted title shows any change the event made.
            if (!component.isValid())
                host.repaint();
        }
    }

    public void mouseClicked(MouseEvent event) {
        forwardMouse(event);
    }

    public void mouseEntered(MouseEvent event) {
        forwardMouse(event);
    }

    public void mouseExited(MouseEvent event) {
        forwardMouse(event);
    }

    public void mousePressed(MouseEvent event) {
        forwardMouse(event);
    }

    public void mouseReleased(MouseEvent event) {
        forwardMouse(event);
    }
}
