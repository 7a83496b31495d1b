/*
 * Builds a `JMenuItem` from a `Drawable`: the title and icon come from the item and the height
 * from `getHeight`. The enabled state follows `isChecked`, and `isEnabled` selects a bold font.
 * The class cannot be instantiated, and `NO_OP` is the shared do-nothing action used when no item
 * action applies.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

public class MenuItemFactory
{
    private MenuItemFactory()
    {
    }

    public static JMenuItem createMenuItem(Drawable item)
    {
        int counts[] = MenuBuilder.getCounts();
        final JMenuItem menuItem = new JMenuItem(item.getTitle());
        final Dimension size = menuItem.getPreferredSize();
        size.height = item.getHeight();
        // The width grows by the final height; a preferred size of 80x20 with an item height of 24
        // becomes 104x24.
        size.width += size.height;
        menuItem.setPreferredSize(size);
        menuItem.setEnabled(item.isChecked());
        menuItem.setIcon(item.getIcon());
        if (item.isEnabled())
        {
            menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
        }
        // When `ObservableNode` has no pool, each call replaces `MenuBuilder`'s shared `counts`
        // with a new two-element array.
        if (ObservableNode.getPool() == null)
        {
            MenuBuilder.setCounts(new int[2]);
        }
        return menuItem;
    }

    public static final Runnable NO_OP = () -> {};
}
