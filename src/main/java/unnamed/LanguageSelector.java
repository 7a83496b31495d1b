package unnamed;

/** The language combo box under the name the preferences and the command line use. */
public class LanguageSelector extends LanguageCombo {
}
