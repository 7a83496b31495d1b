/*
 * List renderer that lets each element carry its own font, foreground color, icon and text, in
 * that order, as an Object[]. A DefaultListCellRenderer paints selection and focus, and this class
 * then overrides the label's content. Any other value renders blank in the list's font and color.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyledListCellRenderer implements ListCellRenderer {
    protected DefaultListCellRenderer renderer;
    final FileOps host;

    StyledListCellRenderer(FileOps host) {
        super();
        this.host = host;
        this.renderer = new DefaultListCellRenderer();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Font font = null;
        Color color = null;
        String text = null;
        Icon icon = null;
        // The delegate applies the selection colors first, so the setters below override only what
        // they touch on its reused label.
        JLabel component = (JLabel) this.renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Object[]) {
            // value layout: font, color, icon, text
            Object[] valueArray = (Object[]) value;
            font = (Font) valueArray [0];
            color = (Color) valueArray [1];
            icon = (Icon) valueArray [2];
            text = (String) valueArray [3];
        } else {
            font = list.getFont();
            color = list.getForeground();
            icon = null;
            text = "";
        }
        // Selected cells keep the selection foreground the delegate applied; the element's own
        // color shows only when unselected.
        if (!isSelected) {
            component.setForeground(color);
        }
        if (icon != null) {
            component.setIcon(icon);
        }
        component.setText(text);
        component.setFont(font);
        return component;
    }
}
