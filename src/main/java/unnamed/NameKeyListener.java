package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed project name (and whether its folder exists) at every key of the project dialog's name field. */
class NameKeyListener extends KeyAdapter {
    final ProjectDialog dialog;

    NameKeyListener(ProjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        dialog.refreshState();
    }
}
