package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * A menu entry that runs an action. It can be chosen while {@link #isChecked()} (the menu item is enabled); the
 * entry marked {@link #isEnabled()} (selected) is the menu's default one: shown bold and run by
 * {@link MenuBuilder#runDefault(Object)}.
 */
public class ActionMenuItem implements Drawable {

    private Messages title;
    private Icon icon;
    private Runnable action;
    private boolean usable;
    private boolean selected;
    private int height = DEFAULT_HEIGHT;
    private Item help;

    public ActionMenuItem(String text, boolean enabled, Icon icon, Runnable action) {
        this(new Messages(null, text == null ? "" : text), enabled, icon, action);
    }

    public ActionMenuItem(Messages title, boolean enabled, Icon icon, Runnable action) {
        this.title = title == null ? Messages.EMPTY : title;
        this.usable = enabled;
        this.icon = icon;
        this.action = action == null ? MenuItemFactory.NO_OP : action;
    }

    /** Marks this entry as the menu's default one. */
    public ActionMenuItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public boolean isChecked() {
        return usable;
    }

    @Override
    public Drawable setEnabled(boolean enabled) {
        return setSelected(enabled);
    }

    @Override
    public Drawable setChecked(boolean checked) {
        this.usable = checked;
        return this;
    }

    @Override
    public Drawable setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public Drawable setTitle(Messages title) {
        this.title = title == null ? Messages.EMPTY : title;
        return this;
    }

    @Override
    public String getTitle() {
        return title.getText();
    }

    /** Back to a usable, not selected entry. */
    @Override
    public Drawable reset() {
        usable = true;
        selected = false;
        return this;
    }

    /** The menu item of this entry; choosing it runs the action. */
    @Override
    public JComponent toComponent() {
        JMenuItem item = MenuItemFactory.createMenuItem(this);
        item.addActionListener(e -> getAction().run());
        return item;
    }

    @Override
    public Runnable getAction() {
        return action;
    }

    protected void setAction(Runnable action) {
        this.action = action == null ? MenuItemFactory.NO_OP : action;
    }

    @Override
    public Item getHelp() {
        return help;
    }

    @Override
    public Drawable setHelp(Item help) {
        this.help = help;
        return this;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
