package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Applies the text of a navigator's field when Enter is pressed in it. */
class EditKeyListener extends KeyAdapter {

    private final NavigatorPanel panel;

    EditKeyListener(NavigatorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            panel.commitEdit();
        }
    }
}
