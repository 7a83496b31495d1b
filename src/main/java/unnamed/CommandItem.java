package unnamed;

/** A menu entry with a title, an icon named in the icon folder and a command; {@code isDefault} marks the menu's default entry. */
public class CommandItem extends ActionMenuItem {

    public CommandItem(Messages title, boolean isDefault, String iconName, Runnable command) {
        super(title, true, IconLoader.load("", iconName, DEFAULT_HEIGHT - DEFAULT_GAP), command);
        setSelected(isDefault);
    }

    public CommandItem(Messages title, String iconName, Runnable command) {
        this(title, false, iconName, command);
    }
}
