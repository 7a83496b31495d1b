package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The second source choice of a list editor: the source list and the clear button come on. */
class SecondRadioListener implements ActionListener {

    final ListEditorPanel owner;

    SecondRadioListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sourceCombo.setEnabled(true);
        owner.clearButton.setEnabled(true);
    }
}
