package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/** Gives the entries of a menu for the object it is opened on. */
@FunctionalInterface
public interface MenuModel {

    Collection<Drawable> getItems(Object source);

    /** A menu of the given entries, whatever it is opened on. */
    static MenuModel ofItems(Drawable... items) {
        return ofCollection(items == null ? new ArrayList<>() : Arrays.asList(items));
    }

    static MenuModel ofCollection(Collection<Drawable> items) {
        final Collection<Drawable> copy = items == null ? new ArrayList<>() : new ArrayList<>(items);
        return source -> copy;
    }
}
