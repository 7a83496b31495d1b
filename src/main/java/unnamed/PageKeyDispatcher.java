package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * Keyboard control of the book window: while the window has the focus, PAGE UP and PAGE DOWN show the previous
 * and the next page, through the page sheet's buttons. Registers itself when created.
 */
class PageKeyDispatcher implements KeyEventDispatcher {
    final DockWindow window;

    PageKeyDispatcher(DockWindow window) {
        this.window = window;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED || window.frame == null || !window.frame.isFocused()
                || window.layoutGuard == null) {
            return false;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_PAGE_UP:
                window.layoutGuard.step(-1);
                return true;
            case KeyEvent.VK_PAGE_DOWN:
                window.layoutGuard.step(1);
                return true;
            default:
                return false;
        }
    }
}
