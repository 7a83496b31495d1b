package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the picker of the end of a list entry's interval. */
class EditorButtonListener implements ActionListener {

    final ListEditorPanel owner;

    EditorButtonListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.toPicker.setVisible(true);
    }
}
