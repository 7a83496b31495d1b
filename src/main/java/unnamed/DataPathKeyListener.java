package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the data folder field of the preferences marks them changed and checks the fields again. */
public class DataPathKeyListener extends KeyAdapter {
    private final PreferencesDialog dialog;

    public DataPathKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.markDirty();
        dialog.refreshStatus();
    }
}
