package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides and disposes a dialog when its window is closed. */
public class DialogWindowListener extends WindowAdapter {
    private final Window dialog;

    public DialogWindowListener(Window dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
