package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Fills the licence dialog with the licence's state when it opens, and closes it the dialog's way. */
class WindowHandler extends WindowAdapter {
    private final LicenseDialog dialog;

    WindowHandler(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.refresh();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.closeDialog();
    }
}
