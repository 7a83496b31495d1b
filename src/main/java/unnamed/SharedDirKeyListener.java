package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the shared folder field of the preferences marks them changed and checks the fields again. */
public class SharedDirKeyListener extends KeyAdapter {
    private final PreferencesDialog dialog;

    public SharedDirKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.markDirty();
        dialog.refreshStatus();
    }
}
