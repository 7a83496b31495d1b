package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/** Shows the field controls of a list editor (the two field lists, their buttons and labels) while its box is checked. */
class AutoCheckListener implements ActionListener {

    final ListEditorPanel owner;

    AutoCheckListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean on = ((AbstractButton) e.getSource()).isSelected();
        JComponent[] controls = { owner.hintLabel, owner.primaryFieldCombo, owner.actionButton, owner.infoLabel,
                owner.secondaryFieldCombo, owner.applyButton };
        for (JComponent c : controls) {
            if (c != null) {
                c.setVisible(on);
                c.setEnabled(on);
            }
        }
        owner.validate();
        owner.repaint(50);
    }
}
