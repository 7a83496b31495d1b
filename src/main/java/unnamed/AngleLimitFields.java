package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** The fields of one joint's angle limit in an edit panel: whether it is used, and its lowest and highest angle. */
class AngleLimitFields {
    final JCheckBox enabledBox;
    final JTextField minField = new JTextField(6);
    final JTextField maxField = new JTextField(6);
    final JLabel unitLabel;

    AngleLimitFields(String label, String unit) {
        this.enabledBox = new JCheckBox(label);
        this.unitLabel = new JLabel(unit);
    }

    void setEditable(boolean editable) {
        enabledBox.setEnabled(editable);
        minField.setEditable(editable);
        maxField.setEditable(editable);
    }
}
