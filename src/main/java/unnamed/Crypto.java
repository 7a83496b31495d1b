package unnamed;

import java.net.URL;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Branding resources of the program (icon and logo), looked up under a resource base folder. */
public class Crypto {

    private static String base = "/images/";

    public static void init(String resourceBase) {
        if (resourceBase != null && !resourceBase.isEmpty()) {
            base = resourceBase.endsWith("/") ? resourceBase : resourceBase + "/";
        }
    }

    /** The URL of a resource under the base folder (or an absolute resource name); null when missing. */
    public static URL resourceUrl(String name) {
        String path = name.startsWith("/") ? name : base + name;
        return Crypto.class.getResource(path);
    }

    public static URL getIconUrl() {
        return resourceUrl("icon.png");
    }

    /** The program's icon; null when the resource is missing. */
    public static Icon getIcon() {
        URL url = getIconUrl();
        return url == null ? null : new ImageIcon(url);
    }

    /** The logo, small or large. */
    public static Icon getLogo(boolean large) {
        URL url = resourceUrl(large ? "logo_large.png" : "logo.png");
        return url == null ? null : new ImageIcon(url);
    }

    public static Icon loadIcon(boolean large) {
        return getLogo(large);
    }
}
