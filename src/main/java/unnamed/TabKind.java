package unnamed;

import javax.swing.ImageIcon;

/** The tabs of the preferences dialog, in the order they are shown, with their titles and icons. */
public enum TabKind {
    GENERAL("General", "settings"),
    SHARING("Sharing", "share"),
    BINDINGS("Bindings", "keyboard"),
    INTERFACE("Interface", "display"),
    SYSTEM("System", "info");

    private static final String ICON_FOLDER = "";

    private final String titleKey;
    private final String iconName;

    TabKind(String titleKey, String iconName) {
        this.titleKey = titleKey;
        this.iconName = iconName;
    }

    /** The tab shown at the index, null when there is none. */
    public static TabKind forIndex(int index) {
        TabKind[] kinds = values();
        return index >= 0 && index < kinds.length ? kinds[index] : null;
    }

    public String getTitle() {
        return Messages2.get(titleKey);
    }

    public String getIconName() {
        return iconName;
    }

    public ImageIcon getIcon() {
        return IconLoader.load(ICON_FOLDER, iconName, 24);
    }
}
