package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translated user interface texts, read from the resource bundle {@value #BUNDLE_NAME} for the current locale.
 * A key that has no translation is shown as it is.
 */
public class Messages2 {
    private static final String BUNDLE_NAME = "messages";

    private static ResourceBundle bundle;
    private static boolean loaded;

    private Messages2() {
    }

    /** Loads the texts for the default locale. */
    public static synchronized void init() {
        load(Locale.getDefault());
    }

    /** Switches the texts to the given locale. */
    public static synchronized void setLocale(Locale locale) {
        load(locale);
    }

    /**
     * The locale of the texts in use: the language of the bundle that was found, empty (root locale) when only the
     * base texts exist.
     */
    public static synchronized Locale getLocale() {
        if (!loaded) {
            init();
        }
        return bundle != null ? bundle.getLocale() : Locale.ROOT;
    }

    /** The text for the key in the current locale, or the key itself when there is none. */
    public static synchronized String get(String key) {
        if (key == null) {
            return null;
        }
        if (!loaded) {
            init();
        }
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String text(String key) {
        return get(key);
    }

    public static String localize(String key) {
        return get(key);
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String lookup(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }

    private static void load(Locale locale) {
        loaded = true;
        try {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
        } catch (MissingResourceException e) {
            Log.logger.warn("no message bundle " + BUNDLE_NAME + " for " + locale);
            bundle = null;
        }
    }
}
