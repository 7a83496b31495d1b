package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the setup dialog by its window button cancels it, like ESCAPE: the dialog's result stays "cancelled"
 * and the mode it was opened with is kept.
 */
class SetupWindowListener extends WindowAdapter {
    final SetupDialog dialog;

    SetupWindowListener(SetupDialog dialog, Distribution defaultMode) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
