package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The model being edited: its name, the edit modes it lets the user apply (move, turn), whether it is locked,
 * and the items changed by the edits committed on it (each commit counts one revision).
 */
public class ActiveModel {

    private final String name;
    private final Set<EditMode> modes = new LinkedHashSet<>();
    private final Set<Item> lockedItems = new LinkedHashSet<>();
    private final Set<Item> changed = new LinkedHashSet<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean locked;
    private int revision;

    public ActiveModel(String name) {
        this.name = name == null ? "" : name;
        modes.add(EditMode.TRANSLATE);
        modes.add(EditMode.ROTATE);
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Keeps the item from being edited (or lets it be edited again). */
    public void setLocked(Item item, boolean locked) {
        if (locked) lockedItems.add(item);
        else lockedItems.remove(item);
    }

    /**
     * True when the edit mode may be applied: the model is not locked, it offers the mode, and the item
     * ({@code null}: any item) is not locked.
     */
    public boolean supports(EditMode mode, Item item) {
        return !locked && mode != null && modes.contains(mode) && (item == null || !lockedItems.contains(item));
    }

    /** Records the items as changed by one edit; tells the listeners when asked. */
    public void commit(Collection<? extends Item> items, boolean notify) {
        if (items != null) changed.addAll(items);
        revision++;
        if (notify) {
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener l : listeners) l.stateChanged(event);
        }
    }

    public int getRevision() {
        return revision;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /** A short text for the log: name, revision, changed items and lock. */
    public String describe() {
        return "'" + name + "' rev " + revision + ", " + changed.size() + " changed item(s)" + (locked ? ", locked" : "");
    }

    @Override
    public String toString() {
        return name;
    }
}
