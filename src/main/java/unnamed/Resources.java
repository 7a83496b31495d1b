package unnamed;

/** The name of the resource set the element browser reads its defaults from (empty until one is set). */
public class Resources {

    private static String defaultName = "";

    public static String getDefaultName() {
        return defaultName;
    }
}
