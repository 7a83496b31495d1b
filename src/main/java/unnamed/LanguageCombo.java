package unnamed;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of the user interface languages, each shown by its own name; read and set by language code
 * ("en", "fr"...).
 */
public class LanguageCombo extends JComboBox<String> {
    /** The languages the user interface is offered in; the first is the default. */
    public static final String[] LANGUAGES = { "en", "fr", "de", "es", "it", "pt", "nl" };

    public LanguageCombo() {
        super(LANGUAGES);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                    boolean focus) {
                return super.getListCellRendererComponent(list, displayName((String) value), index, selected, focus);
            }
        });
    }

    static String displayName(String code) {
        if (code == null) {
            return "";
        }
        Locale locale = Locale.forLanguageTag(code);
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? code : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** The code of the chosen language. */
    public String getSelected() {
        Object item = getSelectedItem();
        return item != null ? item.toString() : LANGUAGES[0];
    }

    public String getSelectedLanguage() {
        return getSelected();
    }

    /** Chooses the language of {@code code} (its first two letters, any case); an unknown one chooses the default. */
    public void select(String code) {
        String lang = code == null ? "" : code.trim().toLowerCase(Locale.ROOT);
        if (lang.length() > 2) {
            lang = lang.substring(0, 2);
        }
        for (String l : LANGUAGES) {
            if (l.equals(lang)) {
                setSelectedItem(l);
                return;
            }
        }
        setSelectedItem(LANGUAGES[0]);
    }

    public void setSelectedLanguage(String code) {
        select(code);
    }

    public void setLanguage(String code) {
        select(code);
    }
}
