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

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        if (selected) {
            owner.secondGroupPanel.remove(panel);
        } else if (panel.getParent() != owner.secondGroupPanel) {
            owner.secondGroupPanel.add(panel, "span, wrap");
        }
        owner.validate();
        owner.repaint(50);
    }
}
