package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the picker of the start of a list entry's interval. */
class ValueButtonListener implements ActionListener {

    final ListEditorPanel owner;

    ValueButtonListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.fromPicker.setVisible(true);
    }
}
