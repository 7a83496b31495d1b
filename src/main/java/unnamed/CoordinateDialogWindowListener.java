package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the coordinate dialog by its frame cancels it like its cancel button. */
public class CoordinateDialogWindowListener extends WindowAdapter {
    private final CoordinateDialog dialog;

    public CoordinateDialogWindowListener(CoordinateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
