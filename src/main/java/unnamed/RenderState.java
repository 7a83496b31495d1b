package unnamed;

/** Process-wide render option flags read by the colour helpers (null while none are set). */
public class RenderState {
    private static int[] flags;

    public static int[] flags() {
        return flags;
    }

    public static void setFlags(int[] value) {
        flags = value;
    }
}
