package unnamed;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/** A context menu entry that runs an action; it may carry an icon and a check mark. */
public class MenuAction implements MenuEntry {
    private final Messages label;
    private final String iconName;
    private final Runnable action;
    private final Boolean selected;
    private boolean enabled = true;

    public MenuAction(Messages label, String iconName, Runnable action) {
        this(label, null, iconName, action);
    }

    public MenuAction(String label, String iconName, Runnable action) {
        this(new Messages(null, label), null, iconName, action);
    }

    /** An entry with a check mark, ticked if {@code selected}. */
    public MenuAction(Messages label, boolean selected, String iconName, Runnable action) {
        this(label, Boolean.valueOf(selected), iconName, action);
    }

    private MenuAction(Messages label, Boolean selected, String iconName, Runnable action) {
        this.label = label == null ? Messages.EMPTY : label;
        this.selected = selected;
        this.iconName = iconName;
        this.action = action;
    }

    public Messages getLabel() {
        return label;
    }

    public String getIconName() {
        return iconName;
    }

    public Runnable getAction() {
        return action;
    }

    public boolean isSelected() {
        return Boolean.TRUE.equals(selected);
    }

    public boolean isEnabled() {
        return enabled && action != null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Runs the action, if the entry is enabled. */
    public void run() {
        if (isEnabled()) {
            action.run();
        }
    }

    @Override
    public JComponent toComponent() {
        JMenuItem item = selected != null ? new JCheckBoxMenuItem(label.toString(), selected) : new JMenuItem(label.toString());
        if (iconName != null && !iconName.isEmpty()) {
            Icon icon = IconLoader.loadIcon("", iconName, 16);
            item.setIcon(icon);
        }
        item.setEnabled(isEnabled());
        item.addActionListener(e -> run());
        return item;
    }
}
