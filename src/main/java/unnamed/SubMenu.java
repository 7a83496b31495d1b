package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/** A menu entry that opens a sub-menu of other entries. */
public class SubMenu extends ActionMenuItem {

    private final List<Drawable> items = new ArrayList<>();

    public SubMenu(Messages title, Icon icon) {
        super(title, true, icon, MenuItemFactory.NO_OP);
    }

    /** A sub-menu showing the icon of the category {@code categoryName}. */
    public SubMenu(Messages title, String categoryName) {
        this(title, IconLoader.load("", categoryName, DEFAULT_HEIGHT - DEFAULT_GAP));
    }

    public SubMenu addItems(Drawable... newItems) {
        if (newItems != null) {
            for (Drawable item : newItems) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return this;
    }

    public List<Drawable> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public JComponent toComponent() {
        JMenu menu = new JMenu(getTitle());
        menu.setIcon(getIcon());
        menu.setEnabled(isChecked() && !items.isEmpty());
        for (Drawable item : items) {
            menu.add(item.toComponent());
        }
        return menu;
    }
}
