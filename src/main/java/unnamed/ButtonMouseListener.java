package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The close button of the password dialog: clears the password and closes, like Cancel. */
class ButtonMouseListener extends MouseAdapter {
    private final PasswordDialog dialog;

    ButtonMouseListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        dialog.passwordField.setText("");
        dialog.close();
    }
}
