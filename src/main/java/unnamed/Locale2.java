package unnamed;

import java.util.Locale;

/** The language (code such as "en") the view settings are shown in. */
public class Locale2 {
    public static String language = Locale.getDefault().getLanguage();
}
