package unnamed;

/** The most items a list or view shows at once. */
public class ItemLimits {
    public static int maxItems = 1000;
}
