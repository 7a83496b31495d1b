package unnamed;

/**
 * The look-and-feel themes the program offers (JTattoo themes and Nimbus), in the order of their index in the theme
 * lists of {@link LookAndFeelManager}.
 */
public enum LookAndFeelTheme {
    AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
    FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
    MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
    ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
    GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
    HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
    NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
    TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
    NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

    private final String name;
    private final String className;

    LookAndFeelTheme(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public int getIndex() {
        return ordinal();
    }

    public static LookAndFeelTheme fromIndex(int index) {
        LookAndFeelTheme[] themes = values();
        if (index < 0 || index >= themes.length) {
            throw new IllegalArgumentException("no theme with index " + index);
        }
        return themes[index];
    }

    /** The theme's name, as stored in the settings and accepted by {@link LookAndFeelManager#setThemeByName}. */
    @Override
    public String toString() {
        return name;
    }
}
