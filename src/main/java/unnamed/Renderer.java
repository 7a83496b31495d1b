package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** How a notification is shown: opened when the pointer is over it, or as an entry of a list. */
public enum Renderer {
    HOVER,
    LIST;

    /** A panel showing the items one under the other (components as they are, other items as text). */
    public static JComponent render(Item[] items) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (items != null) {
            for (Item item : items) {
                if (item == null) {
                    continue;
                }
                Object o = item;
                Component c = o instanceof Component ? (Component) o : new JLabel(item.toString());
                panel.add(c);
            }
        }
        return panel;
    }
}
