package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

/**
 * Checks the fields of the scan import dialog when the focus leaves them: a number field must hold a number, a text
 * field some text. The dialog then checks whether it can be applied.
 */
class FieldVerifier extends InputVerifier {

    private final ScanImportDialog dialog;

    FieldVerifier(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean verify(JComponent input) {
        boolean valid = true;
        if (input instanceof JFormattedTextField) {
            valid = NumberParser.parse(((JFormattedTextField) input).getText(), null) != null;
        } else if (input instanceof JTextComponent) {
            JTextComponent field = (JTextComponent) input;
            valid = !field.isEditable() || !field.getText().trim().isEmpty();
        }
        if (valid) {
            dialog.updateApplyEnabled();
        }
        return valid;
    }
}
