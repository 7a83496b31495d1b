/*
 * Keeps one shared static integer.
 */
package unnamed;

@Deprecated
public class ModeState {
    private static int state = 0;

    static {
        // With state still 0, computeState yields 9, so loading the class sets state to 13.
        if (computeState() != 0) {
            ModeState.setState(13);
        }
    }

    public static void setState(final int state) {
        ModeState.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int computeState() {
        return (getState() == 0) ? 9 : 0;
    }
}
