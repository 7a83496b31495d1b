package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the panel of date buttons of a record window while its check box is cleared and hides it while the box is
 * checked.
 */
class PanelToggle implements ActionListener {

    final RecordFrame owner;
    private final JPanel panel;

    PanelToggle(RecordFrame owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    /** The panel of the window that the toggled panel is added to. */
    JPanel container() {
        return owner.secondGroupPanel;
    }

    /** The layout constraints the toggled panel is added with. */
    Object constraints() {
        return "span, wrap";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        JPanel container = container();
        if (selected) {
            container.remove(panel);
        } else if (panel.getParent() != container) {
            container.add(panel, constraints());
        }
        owner.validate();
        owner.repaint(50);
    }
}
