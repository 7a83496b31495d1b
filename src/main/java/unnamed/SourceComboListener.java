package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Choosing a source in a list editor opens the window to pick the model object from. */
class SourceComboListener implements ActionListener {

    final ListEditorPanel owner;

    SourceComboListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.sourceCombo.isEnabled() && owner.sourceCombo.getSelectedItem() != null && owner.subPanel != null) {
            owner.subPanel.setVisible(true);
        }
    }
}
