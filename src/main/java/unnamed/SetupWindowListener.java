package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the setup dialog by its window button cancels it, like ESCAPE.
 */
class SetupWindowListener extends WindowAdapter {
    final SetupDialog dialog;
    final Distribution defaultMode;

    SetupWindowListener(SetupDialog dialog, Distribution defaultMode) {
        this.dialog = dialog;
        this.defaultMode = defaultMode;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
