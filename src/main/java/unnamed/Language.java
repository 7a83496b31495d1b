package unnamed;

import java.util.Locale;

/** The language the user interface is shown in (a language code such as "en"). */
public class Language {
    public static String current = Locale.getDefault().getLanguage();
}
