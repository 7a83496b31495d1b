package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class DefaultInputHandlerTest {

    @Test
    void defaultModeLeavesKeysToTheViewAndBlocksNothing() {
        AudioDevice view = new AudioDevice();
        DefaultInputHandler handler = new DefaultInputHandler(view);
        handler.activate();
        KeyEvent key = new KeyEvent(view, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a');

        handler.keyPressed(key);

        assertFalse(key.isConsumed());
        assertFalse(handler.isBlocking());
        assertEquals(1, view.getKeyListeners().length);
        handler.deactivate();
        assertEquals(0, view.getKeyListeners().length);
    }
}
