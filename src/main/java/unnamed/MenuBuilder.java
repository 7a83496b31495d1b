/*
 * Turns a `MenuModel`'s items into a Swing popup menu, or runs the action of the checked and
 * enabled item. The constructors wrap item arrays or collections in a model and pair it with a
 * `MenuData` context. `buildMenu` asks the model for the items of a given source and adds each
 * non-null item's component. `showAt` displays the menu at once, while `createPopup` only attaches
 * and positions it. Static factories create submenus, separators and toggles. The static
 * initialiser prepares the shared `counts` array and the warning format used by `runDefault`.
 */
package unnamed;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class MenuBuilder
{
    private MenuModel menuModel = null;
    private MenuData context;

    @Deprecated
    public MenuBuilder(MenuModel menuModel, Object owner)
    {
        this(menuModel, new MenuData(owner));
    }

    @Deprecated
    public MenuBuilder(MenuModel menuModel, MenuData context)
    {
        this.menuModel = menuModel;
            this.context = context;
    }

    public MenuBuilder(MenuModel menuModel)
    {
        // Without an owner, the context is wrapped around a null source.
        this(menuModel, new MenuData(null));
    }

    public MenuBuilder(Drawable... items)
    {
        this(MenuModel.ofItems(items), new MenuData(null));
    }

    public MenuBuilder(Collection<Drawable> items)
    {
        this(MenuModel.ofCollection(items), new MenuData(null));
    }

    public JPopupMenu showAt(Component component, int x, int y)
    {
        final JPopupMenu menu = buildMenu(component);
        menu.show(component, x, y);
        return menu;
    }

    /** The menu of the items for the component, placed at (x, y) in it but not shown yet. */
    public JPopupMenu createPopup(Component component, int x, int y)
    {
        final JPopupMenu menu = buildMenu(component);
        menu.setInvoker(component);
        // The location is set only while the component is on screen, because `getLocationOnScreen`
        // throws otherwise; a hidden component leaves the menu at its default location.
        if (component.isShowing())
        {
            final java.awt.Point p = component.getLocationOnScreen();
            // Converts component-relative coordinates to screen ones; a component at screen (100,
            // 200) with x=10, y=5 places the menu at (110, 205).
            menu.setLocation(p.x + x, p.y + y);
        }
        return menu;
    }

    private JPopupMenu buildMenu(Object source)
    {
        final JPopupMenu menu = new JPopupMenu();
        final Collection<Drawable> result = menuModel.getItems(source);
        // A null or empty result from the model yields an empty menu instead of a failure.
        if (Lists.isNullOrEmpty(result))
        {
            return menu;
        }
        for (Drawable item : result)
        {
            // Null entries in the model's list are skipped, so they leave no gap in the menu.
            if (item == null)
            {
                continue;
            }
            menu.add(item.toComponent());
        }
        return menu;
    }

    public void show()
    {
        // Passes the stored context as the source, where the popup methods pass a component.
        runDefault(context);
    }

    public void runDefault(Object source)
    {
        final Collection<Drawable> menuItems = menuModel.getItems(source);
        if (Lists.isNullOrEmpty(menuItems))
        {
            return;
        }
        Drawable selectedItem = null;
        for (Drawable item : menuItems)
        {
            // The first checked and enabled item wins, and later ones only cause a warning in
            // debug mode. For example, with checked items A and B, A's action runs and one warning
            // is logged.
            if (item.isEnabled() && item.isChecked())
            {
                if (selectedItem == null)
                {
                    selectedItem = item;
                }
                else
                {
                    if (EnvironmentCheck.isDebug())
                    {
                        Log.logger.warn(MessageFormat.format(warningFormat, menuModel));
                    }
                }
            }
        }
        // If no item is selected, or the selected item has a null action, `NO_OP` runs, so nothing
        // happens and no exception is thrown.
        Optional.ofNullable(selectedItem).map(Drawable::getAction).orElse(MenuItemFactory.NO_OP).run();
    }

    public static SubMenu create(Messages title, Icon icon, Drawable... items)
    {
        return new SubMenu(title, icon).addItems(items);
    }

    public static SubMenu create(Messages title, String categoryName, Drawable... items)
    {
        return new SubMenu(title, categoryName).addItems(items);
    }

    public static SeparatorItem createSeparator()
    {
        return new SeparatorItem();
    }

    public static ToggleItem createToggle(Messages labelTrue, Messages labelFalse, Consumer<Boolean> onChange, Supplier<Boolean> onRead)
    {
        return new ToggleItem(labelTrue, labelFalse).setConsumer(onChange).setSupplier(onRead);
    }

    private static final String warningFormat;

    // Decodes the obfuscated string with the given key
    private static String decode(String packed, int key)
    {
        char[] chars = packed.toCharArray();
        int position = 0;
        do
        {
            // XORs each character with the key and with one of seven position-dependent values,
            // cycling every seven characters.
            chars[position] = (char) (chars[position] ^ key ^ ((position % 7) == 0 ? 13 : (position % 7) == 1 ? 63 : (position % 7) == 2 ? 16 : (position % 7) == 3 ? 49 : (position % 7) == 4 ? 1 : (position % 7) == 5 ? 93 : 76));
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }

    private static int counts[];

    public static void setCounts(int[] counts)
    {
        MenuBuilder.counts = counts;
    }

    public static int[] getCounts()
    {
        return counts;
    }

    static 
    {
        // Makes sure `getCounts` returns a five-element array after class initialisation unless
        // another array is installed.
        if (getCounts() == null)
        {
            setCounts(new int[5]);
        }
        warningFormat = decode("", 10);
    }
}
