package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Drops the model object picked in a list editor: its name leaves the value field and the hint. */
class ClearButtonListener implements ActionListener {

    final ListEditorPanel owner;

    ClearButtonListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.valueField.setText("");
        owner.hintLabel.setText("");
        owner.hintLabel.setVisible(false);
        owner.infoLabel.setVisible(false);
        owner.validate();
        owner.repaint(50);
    }
}
