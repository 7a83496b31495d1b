package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the override folder field of the file checker window reads the files again from that folder. */
class OverrideKeyListener extends KeyAdapter {
    private final Me frame;

    OverrideKeyListener(Me frame) {
        this.frame = frame;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            frame.validatePath();
        }
    }
}
