/*
 * Static helpers build dockable title buttons and popup menu entries, and each instance keeps the
 * App it was created for. Each `create` overload that takes an icon name loads a 16-pixel icon
 * through `IconLoader` and passes it on to the matching overload that takes an `ImageIcon`. That
 * overload builds the `ActionMenuItem` and applies the selected state. `addButton` does the same
 * kind of work for a dockable action source, and `addDefaultAction` appends a separator to a
 * caller's list.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

public class ActionFactory
{
    /**
     * Set only by the constructor, which throws on a null container, so this is never null once an
     * instance exists.
     */
    @NonNull
    private App owner;

    @NonNull
    protected App getOwner()
    {
        return owner;
    }

    /** Adds a title button with the text and the icon (in that size) to the dockable's actions. */
    public static bibliothek.gui.dock.action.actions.SimpleButtonAction addButton(
            bibliothek.gui.dock.action.DefaultDockActionSource source, String text, String iconName, int size,
            java.awt.event.ActionListener listener)
    {
        bibliothek.gui.dock.action.actions.SimpleButtonAction action = new bibliothek.gui.dock.action.actions.SimpleButtonAction();
        action.setText(text);
        // A null or empty icon name leaves the button without an icon instead of asking the loader
        // for one.
        if (iconName != null && !iconName.isEmpty())
        {
            action.setIcon(IconLoader.load("", iconName, size));
        }
        action.addActionListener(listener);
        // The action is added to the source before it is returned, so the caller receives a
        // registered action whose text or icon it can still change.
        source.add(action);
        return action;
    }

    public ActionFactory(@NonNull App container)
    {
        owner = Objects.requireNonNull(container);
    }

    @Deprecated
    public static ActionMenuItem create(String text, String iconName, boolean isSelected, boolean enabled, Runnable consumer)
    {
        ImageIcon icon = null;
        // Same rule as for buttons: a null or empty name leaves the icon null, and the null is
        // passed on to the next overload.
        if (iconName != null && !iconName.equals(""))
        {
            icon = IconLoader.loadIcon("", iconName, 16);
        }
        return create(text, icon, isSelected, enabled, consumer);
    }

    public static ActionMenuItem create(Messages label, String iconName, boolean isSelected, boolean enabled, Runnable consumer)
    {
        ImageIcon icon = null;
        if (iconName != null && !iconName.equals(""))
        {
            icon = IconLoader.loadIcon("", iconName, 16);
        }
        return create(label, icon, isSelected, enabled, consumer);
    }

    @Deprecated
    public static ActionMenuItem create(String text, ImageIcon icon, boolean isSelected, boolean enabled, Runnable consumer)
    {
        final ActionMenuItem action = new ActionMenuItem(text, enabled, icon, consumer);
        action.setSelected(isSelected);
        return action;
    }

    public static ActionMenuItem create(Messages text, ImageIcon icon, boolean isSelected, boolean enabled, Runnable consumer)
    {
        final ActionMenuItem action = new ActionMenuItem(text, enabled, icon, consumer);
        action.setSelected(isSelected);
        return action;
    }

    /**
     * Changes the given list in place and returns that same list, so the list must be mutable; a
     * list of two items comes back with three, the separator last.
     */
    public static List<Drawable> addDefaultAction(List<Drawable> items)
    {
        items.add(new SeparatorItem());
        return items;
    }
}
