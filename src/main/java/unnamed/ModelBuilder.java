package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps track of the keys held down in the program's windows, so that mouse and button handlers can tell a plain
 * click from one made with keys held.
 */
public final class ModelBuilder {
    private static final Set<Integer> PRESSED = new TreeSet<>();
    private static boolean installed;

    private ModelBuilder() {
    }

    /** Starts watching the keyboard (done on first use). */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
            synchronized (ModelBuilder.class) {
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    PRESSED.add(e.getKeyCode());
                } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                    PRESSED.remove(e.getKeyCode());
                }
            }
            return false;
        });
    }

    /** The codes ({@link KeyEvent} VK_ values) of the keys held now; null when none is held. */
    public static synchronized int[] getKeys() {
        install();
        if (PRESSED.isEmpty()) {
            return null;
        }
        return PRESSED.stream().mapToInt(Integer::intValue).toArray();
    }
}
