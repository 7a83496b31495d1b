package unnamed;

/** The shared state block of the menus; set when the class loads, like the other flag blocks of the program. */
public class MenuState {

    private static int[] flags = new int[0];

    private MenuState() {
    }

    public static int[] flags() {
        return flags;
    }

    public static void setFlags(int[] newFlags) {
        flags = newFlags;
    }
}
