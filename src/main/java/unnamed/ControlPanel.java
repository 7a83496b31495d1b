package unnamed;

/**
 * The run mode shared by the file checker windows (set at start, read while scanning and reporting), and the
 * report width it implies.
 */
final class ControlPanel {
    private static int mode;

    private ControlPanel() {
    }

    static void setMode(int m) {
        mode = m;
    }

    static int getMode() {
        return mode;
    }

    /** The report's chunk width: 80 in mode 0, else 0 (no wrapping). */
    static int getSpacing() {
        return getMode() == 0 ? 80 : 0;
    }
}
