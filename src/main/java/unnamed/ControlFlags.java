package unnamed;

/** Process-wide control flags of the list dialogs (an int word) and the licence-validation flag texts. */
public class ControlFlags {
    private static int[] flags;
    private static String[] texts;
    private static boolean enabled = true;

    public static int[] get() {
        return flags;
    }

    public static void set(int[] value) {
        flags = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> T current() {
        return (T) (texts != null ? texts : flags);
    }

    public static boolean enabled() {
        return enabled;
    }

    public static boolean disabled() {
        return !enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
