package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Opens the edition dialog on the edition in force (the advanced one for an advanced licence) and lists what it
 * includes; closing the window cancels the choice.
 */
class ModeDialogWindowListener extends WindowAdapter {
    private final ModeSelectionDialog dialog;
    private final Distribution mode;

    ModeDialogWindowListener(ModeSelectionDialog dialog, Distribution mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        if (mode == Distribution.EDFAVANCEE) {
            dialog.advancedButton.setSelected(true);
        } else {
            dialog.standardButton.setSelected(true);
        }
        dialog.refreshOutput();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
