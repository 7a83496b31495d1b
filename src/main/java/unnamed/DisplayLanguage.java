package unnamed;

import java.util.Locale;

/** The language (code such as "en") the view settings are shown in. */
public class DisplayLanguage {
    public static String language = Locale.getDefault().getLanguage();
}
