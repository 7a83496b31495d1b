package unnamed;

/** Whether the views smooth their movements, and how strongly (level); starts from the stored settings. */
public class Smoothing {
    private static boolean value = Config.isSmoothing();
    private static double level = Config.getSmoothingLevel();

    public static boolean getValue() {
        return value;
    }

    public static void setValue(boolean on) {
        value = on;
    }

    public static double getLevel() {
        return level;
    }

    public static void setLevel(double newLevel) {
        level = Math.max(0, newLevel);
    }
}
