package unnamed;

/** Makes the entries of the main window's context menus. */
public final class MenuEntryFactory {

    private MenuEntryFactory() {
    }

    /**
     * An entry that runs the action.
     *
     * @param iconName the icon's resource name ("" for none)
     * @param enabled  whether the entry can be chosen
     * @param checked  whether the entry shows a tick
     */
    public static MenuEntry create(String label, String iconName, boolean enabled, boolean checked, Runnable action) {
        MenuAction entry = checked ? new MenuAction(new Messages(null, label), true, iconName, action)
                : new MenuAction(label, iconName, action);
        entry.setEnabled(enabled);
        return entry;
    }
}
