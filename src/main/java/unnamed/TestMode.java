package unnamed;

/**
 * Whether the program was started in test mode (set from the command line).
 */
public final class TestMode {
    private static volatile boolean active = false;

    private TestMode() {
    }

    public static void setActive(boolean active) {
        TestMode.active = active;
    }
}
