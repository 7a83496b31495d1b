package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Empties the input of a list editor: the value field, the chosen account and the interval check box. */
class ClearActionListener implements ActionListener {

    final ListEditorPanel owner;

    ClearActionListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.valueField.setText("");
        if (owner.itemCombo.getItemCount() > 0) {
            owner.itemCombo.setSelectedIndex(0);
        }
        if (!owner.defaultCheck.isSelected()) {
            owner.defaultCheck.doClick();
        }
    }
}
