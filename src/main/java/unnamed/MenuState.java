package unnamed;

/** The shared state block of the menus; null until one is set. */
public class MenuState {

    private static int[] flags;

    private MenuState() {
    }

    public static int[] flags() {
        return flags;
    }

    public static void setFlags(int[] newFlags) {
        flags = newFlags;
    }
}
