package unnamed;

import java.util.List;

/** The list helpers of {@link Lists} under the name some classes use, with two more. */
public final class ListUtil extends Lists {

    private ListUtil() {
    }

    /** A modifiable list of the given items. */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return asList(items);
    }

    /** True only for a non-null TRUE. */
    public static boolean isTrue(Boolean b) {
        return Boolean.TRUE.equals(b);
    }
}
