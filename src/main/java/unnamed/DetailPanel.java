package unnamed;

import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/**
 * The detail area of an editing panel; it belongs to (and repaints with) its owner, whose toggle shows it (see
 * {@link CheckBoxListener#show}).
 */
public class DetailPanel extends JPanel {
    private final Component owner;

    public DetailPanel(Component owner) {
        this.owner = owner;
        setOpaque(false);
        JComponent holder = holder(owner);
        if (holder != null) holder.putClientProperty(DetailPanel.class, this);
    }

    /** The detail panel made for the owner, or null. */
    static DetailPanel of(Component owner) {
        JComponent holder = holder(owner);
        return holder == null ? null : (DetailPanel) holder.getClientProperty(DetailPanel.class);
    }

    private static JComponent holder(Component owner) {
        return owner instanceof RootPaneContainer ? ((RootPaneContainer) owner).getRootPane()
                : owner instanceof JComponent ? (JComponent) owner : null;
    }

    public Component getOwnerComponent() {
        return owner;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component c : getComponents()) c.setEnabled(enabled);
    }
}
