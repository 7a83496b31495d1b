package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Validates the typed path of a file path panel and passes the new value on, at every key. */
class FieldKeyListener extends KeyAdapter {
    final FilePathPanel panel;

    FieldKeyListener(FilePathPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        panel.updateValue();
    }
}
