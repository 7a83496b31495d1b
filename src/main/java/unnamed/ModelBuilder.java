package unnamed;

/**
 * The key flags the row delete and panel toggle handlers branch on; none (null) on a normal run, like
 * {@link BaseEditor#getKeys()}.
 */
public final class ModelBuilder {
    private static int[] keys;

    private ModelBuilder() {
    }

    public static int[] getKeys() {
        return keys;
    }
}
