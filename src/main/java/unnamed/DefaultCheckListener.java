package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the panel of interval buttons of a list editor while its "default" check box is cleared and hides it while
 * the box is checked.
 */
class DefaultCheckListener implements ActionListener {

    final ListEditorPanel owner;
    private final JPanel panel;

    DefaultCheckListener(ListEditorPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        if (selected) {
            owner.mainPanel2.remove(panel);
        } else if (panel.getParent() != owner.mainPanel2) {
            owner.mainPanel2.add(panel, "span, wrap");
        }
        owner.validate();
        owner.repaint(50);
    }
}
