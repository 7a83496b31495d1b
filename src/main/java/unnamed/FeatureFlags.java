package unnamed;

/**
 * Switches of the module merge, from system properties: lenient merging (every child is paired, unmatched ones
 * too; off by default) and strict walking of the module tree (on unless "merge.strict" is set to false).
 */
public class FeatureFlags {

    public static boolean isLenient() {
        return Boolean.getBoolean("merge.lenient");
    }

    public static boolean isStrict() {
        return !"false".equalsIgnoreCase(System.getProperty("merge.strict"));
    }
}
