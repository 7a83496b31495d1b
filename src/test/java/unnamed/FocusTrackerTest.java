package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FocusTrackerTest {

    @Test
    void followsTheFocusOfTheWindow() {
        FocusState state = new FocusState();
        FocusTracker tracker = new FocusTracker(state);

        tracker.windowGainedFocus(null);
        assertTrue(state.isFocused());

        tracker.windowLostFocus(null);
        assertFalse(state.isFocused());
    }
}
