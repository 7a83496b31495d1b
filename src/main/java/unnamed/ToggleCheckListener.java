package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Shows the options panel of a list editor while its check box is checked and hides it otherwise. */
class ToggleCheckListener implements ActionListener {

    final ListEditorPanel owner;

    ToggleCheckListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        if (selected) {
            if (owner.actionPanel.getParent() != owner.secondGroupPanel) {
                owner.secondGroupPanel.add(owner.actionPanel, "span, growx, wrap");
            }
        } else {
            owner.secondGroupPanel.remove(owner.actionPanel);
        }
        owner.validate();
        owner.repaint(50);
    }
}
