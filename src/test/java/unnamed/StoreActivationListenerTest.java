package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class StoreActivationListenerTest {

    // The listener only hands its dialog to the store's registry; an entry dialog is a window (no headless one).
    private final EntryDialog dialog = null;

    @Test
    void registersTheDialogWhileItHasTheFocus() {
        MeasuringProjectStore store = new MeasuringProjectStore();
        StoreActivationListener listener = new StoreActivationListener(dialog, store);

        listener.windowGainedFocus(null);

        assertEquals(Collections.singletonList(dialog), store.getRegistry().getRegistered());
    }

    @Test
    void dropsTheDialogWhenItLosesTheFocus() {
        MeasuringProjectStore store = new MeasuringProjectStore();
        StoreActivationListener listener = new StoreActivationListener(dialog, store);
        listener.windowGainedFocus(null);

        listener.windowLostFocus(null);

        assertTrue(store.getRegistry().getRegistered().isEmpty());
    }

    @Test
    void registersTheDialogOnceHoweverOftenItGetsTheFocus() {
        MeasuringProjectStore store = new MeasuringProjectStore();
        StoreActivationListener listener = new StoreActivationListener(dialog, store);

        listener.windowGainedFocus(null);
        listener.windowGainedFocus(null);

        assertEquals(1, store.getRegistry().getRegistered().size());
    }

    @Test
    void registersTheDialogWithTheProgramsOwnRegistry() {
        App program = new App();
        App.setInstance(program);
        StoreActivationListener listener = new StoreActivationListener(dialog, new MeasuringProjectStore());

        listener.windowGainedFocus(null);

        assertTrue(program.getRegistered().contains(dialog));
        listener.windowLostFocus(null);
    }
}
