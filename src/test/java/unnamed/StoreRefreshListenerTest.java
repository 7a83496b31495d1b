package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class StoreRefreshListenerTest {

    // The listener only hands its dialog to the store's registry; an account window is a window (no headless one).
    private final AccountWindow dialog = null;

    @Test
    void registersTheDialogWhileItHasTheFocus() {
        MeasuringProjectStore store = new MeasuringProjectStore();
        StoreRefreshListener listener = new StoreRefreshListener(dialog, store);

        listener.windowGainedFocus(null);

        assertEquals(Collections.singletonList(dialog), store.getRegistry().getRegistered());
    }

    @Test
    void dropsTheDialogWhenItLosesTheFocus() {
        MeasuringProjectStore store = new MeasuringProjectStore();
        StoreRefreshListener listener = new StoreRefreshListener(dialog, store);
        listener.windowGainedFocus(null);

        listener.windowLostFocus(null);

        assertTrue(store.getRegistry().getRegistered().isEmpty());
    }

    @Test
    void registersTheDialogOnceHoweverOftenItGetsTheFocus() {
        MeasuringProjectStore store = new MeasuringProjectStore();
        StoreRefreshListener listener = new StoreRefreshListener(dialog, store);

        listener.windowGainedFocus(null);
        listener.windowGainedFocus(null);

        assertEquals(1, store.getRegistry().getRegistered().size());
    }
}
