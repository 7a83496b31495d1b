package unnamed;

import java.util.Locale;

/**
 * A translated text (help and parameter names of the tools); its static methods translate a key at once and set the
 * language of the program's texts (the bundle of {@link Messages2}).
 */
public class Localizer extends Messages {
    /** No text: a button with only an icon. */
    public static final Messages DEFAULT_ICON = EMPTY;
    /** No title for a progress display. */
    public static final Messages PROGRESS_STYLE = EMPTY;

    public Localizer(String key, Object... args) {
        super(key, args);
    }

    public static String translate(String key) {
        return format(key);
    }

    public static String localize(String key) {
        return format(key);
    }

    public static void setLocale(Locale locale) {
        Messages2.setLocale(locale);
    }

    public static Locale getLocale() {
        return Messages2.getLocale();
    }

    /** Loads the texts again for the default locale. */
    public static void reset() {
        Messages2.init();
    }
}
