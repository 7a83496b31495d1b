package unnamed;

/** An action sent to the window's listeners (see AppWindow.dispatch). */
public enum ActionType {
    /** Lets go of the manipulator the user was dragging. */
    RELEASE_MANIPULATOR
}
