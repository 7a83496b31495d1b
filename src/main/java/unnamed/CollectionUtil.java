package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Collection, text and small UI helpers: the checks of {@link Checks}, and blank text counts as empty. */
public class CollectionUtil extends Checks {

    /** Unlike {@link Checks#isNullOrEmpty(String)}, blank text counts as empty. */
    public static boolean isNullOrEmpty(String s) {
        return isNullOrEmpty((CharSequence) s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean hasText(CharSequence s) {
        return !isNullOrEmpty(s);
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> toList(T[] items) {
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }

    /** Loads an icon from the class path; null when the resource is missing. */
    public static Icon loadIcon(String resource) {
        URL url = CollectionUtil.class.getResource(resource.startsWith("/") ? resource : "/" + resource);
        return url == null ? null : new ImageIcon(url);
    }
}
