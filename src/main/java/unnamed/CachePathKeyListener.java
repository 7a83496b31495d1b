package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the cache folder field of the preferences marks them changed and checks the fields again. */
public class CachePathKeyListener extends KeyAdapter {
    private final PreferencesDialog dialog;

    public CachePathKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.markDirty();
        dialog.refreshStatus();
    }
}
