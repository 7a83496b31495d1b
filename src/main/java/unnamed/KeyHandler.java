package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or panel that wants key events before the rest of the program: its owner window passes every key event
 * to {@link #handleKey(KeyEvent)} of each handler registered with it, and stops once one returns true (the event is
 * taken). The other names are the same hook under the names the implementing classes give it: a class overrides
 * one of them, and the chain of defaults below reaches it.
 */
public interface KeyHandler {

    /** Returns true if this handler took the event. */
    default boolean handleKey(KeyEvent e) {
        return handleKeyEvent(e);
    }

    default boolean handleKeyEvent(KeyEvent e) {
        return consumeKey(e);
    }

    default boolean consumeKey(KeyEvent e) {
        return consumeKeyEvent(e);
    }

    default boolean consumeKeyEvent(KeyEvent e) {
        return consumesKey(e);
    }

    default boolean consumesKey(KeyEvent e) {
        return acceptKey(e);
    }

    default boolean acceptKey(KeyEvent e) {
        return isKeyConsumed(e);
    }

    default boolean isKeyConsumed(KeyEvent e) {
        return onKeyPressed(e);
    }

    /** The end of the chain: a handler that overrides none of the hooks takes no key. */
    default boolean onKeyPressed(KeyEvent e) {
        return false;
    }
}
