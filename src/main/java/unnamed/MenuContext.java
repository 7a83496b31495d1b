package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * A context menu about to be shown: the component it is shown for, where, the item and view it is about, the
 * provider of its entries, and the menu items it shows. The with... methods give a changed copy.
 */
public class MenuContext {
    private final Component invoker;
    private final List<Component> items;
    private final Point location;
    private final Object item;
    private final Object view;
    private final Object provider;

    public MenuContext(Component invoker, List<? extends Component> items, Point location) {
        this(invoker, items, location, null, null, null);
    }

    private MenuContext(Component invoker, List<? extends Component> items, Point location, Object item, Object view,
            Object provider) {
        this.invoker = invoker;
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.location = location == null ? new Point() : new Point(location);
        this.item = item;
        this.view = view;
        this.provider = provider;
    }

    public Point getLocation() {
        return new Point(location);
    }

    /** The item the menu is about. */
    public Object getItem() {
        return item;
    }

    /** The view the menu was opened in. */
    public Object getView() {
        return view;
    }

    public MenuContext withInvoker(Component c) {
        return new MenuContext(c, items, location, item, view, provider);
    }

    /** The location, relative to the invoker; on the screen if there is no invoker. */
    public MenuContext atLocation(Point p) {
        return new MenuContext(invoker, items, p, item, view, provider);
    }

    /** This context as seen by {@code newProvider}, which supplies the entries. */
    public MenuContext forProvider(Object newProvider) {
        return new MenuContext(invoker, items, location, item, view, newProvider);
    }

    /** Shows the menu items in a popup menu at the location. */
    public JPopupMenu display() {
        JPopupMenu menu = new JPopupMenu();
        for (Component c : items) {
            menu.add(c);
        }
        menu.show(invoker, location.x, location.y);
        return menu;
    }
}
