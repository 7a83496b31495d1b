package unnamed;

/** Whether a window has the keyboard focus; kept up to date by a {@link FocusTracker} added to the window. */
public class FocusState {

    volatile boolean focused;

    public boolean isFocused() {
        return focused;
    }
}
