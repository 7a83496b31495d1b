package unnamed;

/** Scroll steps (pixels per wheel notch) of the views, one for normal and one for fast scrolling. */
public class ScrollSpeed {
    private static int normal = 16;
    private static int fast = 64;

    public static int getScroll(boolean fastMode) {
        return fastMode ? fast : normal;
    }

    public static void setScroll(boolean fastMode, int value) {
        int v = Math.max(1, value);
        if (fastMode) {
            fast = v;
        } else {
            normal = v;
        }
    }
}
