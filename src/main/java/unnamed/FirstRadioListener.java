package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first source choice of a list editor: no picked source, so the source list, its picker and clearing are off. */
class FirstRadioListener implements ActionListener {

    final ListEditorPanel owner;

    FirstRadioListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sourceCombo.setEnabled(false);
        owner.clearButton.setEnabled(false);
        if (owner.subPanel != null) {
            owner.subPanel.setVisible(false);
        }
    }
}
