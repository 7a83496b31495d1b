package unnamed;

import java.awt.Component;
import javax.swing.JPanel;

/** The detail area of an editing panel; it belongs to (and repaints with) its owner. */
public class DetailPanel extends JPanel {
    private final Component owner;

    public DetailPanel(Component owner) {
        this.owner = owner;
        setOpaque(false);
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
