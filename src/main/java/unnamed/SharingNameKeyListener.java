package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the sharing name field of the preferences marks them changed and checks the fields again. */
public class SharingNameKeyListener extends KeyAdapter {
    private final PreferencesDialog dialog;

    public SharingNameKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.markDirty();
        dialog.refreshStatus();
    }
}
