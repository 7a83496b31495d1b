package unnamed;

import java.awt.Color;
import java.awt.Component;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Combo renderer for colour planes: shows the plane's name, in its colour when it has one. */
public class ColorRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Color) {
            Color c = (Color) value;
            setText(String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()));
            if (!isSelected) setForeground(c);
        }
        return this;
    }
}
