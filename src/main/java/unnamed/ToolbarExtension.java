package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the tool bar and panel entries of an object row. The base offers the state fields of a row (pivots,
 * results, archive and archived results, each shown in its state), its panel rows and its lock button; an
 * extension for one kind of object adds its own entries in {@link #addItems} and the methods it overrides.
 */
public abstract class ToolbarExtension {

    /** The size of the buttons the extension makes. */
    protected int buttonSize = 24;

    /** Stands in for a group that cannot be used for a row. */
    protected final ToolbarItem placeholder = new FieldItem(Messages.EMPTY);

    /** A row that is not read-only can be changed. */
    protected final ItemCondition defaultCondition = model -> model != null && !model.isReadOnly();

    /** The title of the extension's tool bar. */
    public abstract Messages getTitle();

    /** The action entries of the row: one field per state (pivots, results, archive, archived results) that is shown. */
    public List<ToolbarItem> createActions(RowModel entry, RowState pivotsState, RowState resultsState,
            RowState archiveState, RowState archiveResultsState) {
        List<ToolbarItem> actions = new ArrayList<>();
        addState(actions, "pivots", entry, pivotsState);
        addState(actions, "results", entry, resultsState);
        addState(actions, "archive", entry, archiveState);
        addState(actions, "archive.results", entry, archiveResultsState);
        return actions;
    }

    private static void addState(List<ToolbarItem> items, String key, RowModel entry, RowState state) {
        if (state != null && state.isVisible()) {
            items.add(new FieldItem(new Messages(key), entry, state));
        }
    }

    /** The entries of the row's context menu: the title of the extension with the row. */
    public List<ToolbarItem> getContextItems(RowModel entry) {
        List<ToolbarItem> items = new ArrayList<>();
        items.add(new FieldItem(getTitle(), entry));
        return items;
    }

    /** The rows of the object's panel, all editable but the lock, which follows the row. */
    public List<ToolbarItem> getPanelItems(RowModel entry) {
        return createPanelItems(entry, RowState.ENABLED, RowState.ENABLED, RowState.ENABLED, RowState.ENABLED,
                RowState.ENABLED, RowState.ENABLED, RowState.ENABLED,
                entry != null && entry.isReadOnly() ? RowState.DISABLED : RowState.ENABLED);
    }

    /**
     * The panel rows in their states: name, description, type, dimensions, position, material, notes and, last,
     * the lock button.
     */
    protected List<ToolbarItem> createPanelItems(RowModel entry, RowState name, RowState description, RowState type,
            RowState dimensions, RowState position, RowState material, RowState notes, RowState lock) {
        List<ToolbarItem> items = new ArrayList<>();
        addState(items, "name", entry, name);
        addState(items, "description", entry, description);
        addState(items, "type", entry, type);
        addState(items, "dimensions", entry, dimensions);
        addState(items, "position", entry, position);
        addState(items, "material", entry, material);
        addState(items, "notes", entry, notes);
        if (lock != null && lock.isVisible()) {
            items.add(createLockButton(entry, lock));
        }
        return items;
    }

    /** The lock field of the row in the given state. */
    public FieldItem createLockButton(RowModel rowModel, RowState visibility) {
        return new FieldItem(new Messages("lock"), ToolbarField.LOCK, rowModel, visibility);
    }

    /** The entries of a read-only row: its states, pivots hidden, the rest read-only. */
    public List<ToolbarItem> getReadOnlyItems(RowModel model) {
        return createActions(model, RowState.HIDDEN, RowState.READ_ONLY, RowState.READ_ONLY, RowState.READ_ONLY);
    }

    /** The entry shown for a group that cannot be used. */
    public ToolbarItem getPlaceholder(RowState pivots, RowState results, RowModel model) {
        return placeholder;
    }

    /** Adds the row's entries to the list: by default its panel rows. */
    protected void addItems(RowModel model, List<ToolbarItem> items) {
        items.addAll(getPanelItems(model));
    }

    /** All the entries of the row's tool bar. */
    public List<ToolbarItem> getItems(RowModel model) {
        List<ToolbarItem> items = new ArrayList<>();
        addItems(model, items);
        return items;
    }
}
