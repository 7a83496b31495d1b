/*
 * Extends the base ToolbarExtension's row toolbar with pivot and assembly entries: an export and
 * share group among the actions, a column list for assembly objects in the context items, a lock
 * toggle, a debug-only ID field, and a pivots group plus a main button among the items. Most entry
 * points first check that the row is a JointObject and skip their own additions otherwise. Every
 * visible label is read from the STRINGS table. The static initializer fills that table before it
 * creates the mainButton attribute, whose name is taken from it. The two static expansion flags
 * are passed to every group that uses them.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JToggleButton;

public class PivotToolbarExtension extends ToolbarExtension {

    static ResourceLocator settings;

    /**
     * These are static, so every instance and every row passes the same AtomicBoolean to
     * withExpanded; any expanded state kept in it is shared rather than held per row.
     */
    private static AtomicBoolean expandPivots      = new AtomicBoolean(false);
    private static AtomicBoolean expandListAssembly = new AtomicBoolean(true);

    /** Main button */
    private static final CustomAttribute<JointObject, ButtonFactory> mainButton;

    /**
     * Starts from the base class's list and appends one group holding export and share, so base
     * actions always come first.
     */
    @Override
    public List<ToolbarItem> createActions(
            RowModel        entry,
            RowState pivotsState,
            RowState resultsState,
            RowState archiveState,
            RowState archiveResultsState) {
        List<ToolbarItem> actions = super.createActions(entry, pivotsState,
                resultsState,
                archiveState,
                archiveResultsState);
        // Rows that are not JointObject get the base actions unchanged, not an empty list.
        if (!(entry instanceof JointObject)) {
            return actions;
        }
        JointObject objectT = (JointObject) entry;
        // Each call creates a fresh group condition, and both buttons pass a null item condition,
        // so enabling rests on the group and on each button's own RowState.
        GroupCondition enabler = ChangeListeners.createGroupCondition();
        ItemCondition enableWhen = null;

        // Export button
        Messages exportTitle = new Messages(STRINGS[20]);
        ButtonFactory exportButton = new ButtonFactory(exportTitle, Messages.EMPTY,
                (String) null,
                (String) null,
                Integer.valueOf(32),
                RowState.ENABLED,
                Boolean.TRUE,
                JButton.class,
                (Cursor) null,
                (String) null,
                new ExportAction(this, "", objectT));
        // Sharing button
        Messages shareTitle = new Messages(STRINGS[10]);

        // The share button gets its state and action from createSharingButton, unlike the export
        // button, whose action is given to its constructor.
        ButtonFactory shareButton = PivotToolbarExtension.createSharingButton(objectT);

        // Export is added before share, which fixes their order inside the group.
        actions.add(new ToolbarGroup(null, 0, enabler, placeholder,
                new ButtonField(exportTitle, ToolbarField.EXPORT, entry, exportButton, enableWhen),
                new ButtonField(shareTitle,  ToolbarField.SHARE,  entry, shareButton, enableWhen))
        );

        return actions;
    }

    /**
     * Unlike createActions, a non-JointObject row gets an empty list here, without the base
     * class's context items.
     */
    @Override
    public List<ToolbarItem> getContextItems(RowModel entry) {
        List<ToolbarItem> contextItems = new ArrayList<ToolbarItem>();
        if (!(entry instanceof JointObject)) {
            return contextItems;
        }
        JointObject objectT = (JointObject) entry;
        // Base context items are added first, so the assembly group, if any, comes after them.
        contextItems.addAll(super.getContextItems(entry));

        addListAssemblyItems(entry, contextItems, objectT);

        return contextItems;
    }

    private void addListAssemblyItems(RowModel entry, List<ToolbarItem> contextItems, JointObject objectT) {
        // Make sure this is a assembly object
        if (!objectT.isAssembly()) {
            return;
        }
        // A new, empty group condition is created per call and handed only to the column list
        // item.
        GroupCondition enableWhen = new GroupCondition();
        // Assembly-specific columns
        List<Column> columns = collectColumns(objectT);

        Messages groupLabel = new Messages(STRINGS[11]);
        contextItems.add(new ToolbarGroup(groupLabel,
                new ColumnListItem(groupLabel,
                        ToolbarField.LIST_ASSEMBLY,
                        entry,
                        columns,
                        enableWhen)).withExpanded(expandListAssembly));
    }

    private List<Column> collectColumns(JointObject objectT) {
        // The name, diameter and length columns always lead the list, in that order, and the list
        // is a mutable copy so later steps can append to it.
        List<Column> columns = new ArrayList<Column>(Arrays.asList(BaseColumn.NAME, DimensionColumn.DIAMETER, DimensionColumn.LENGTH));
        PropertyColumn.all()
            .forEach((property) -> {
                // Properties are appended in the order PropertyColumn.all() yields them; only HIDE
                // is filtered out, so any other visibility value is kept.
                if (property.getVisibility() != ColumnVisibility.HIDE) {
                    columns.add(property);
                }
            });

        // Sublist columns come last; the boolean result is not used here, so a catalog that is not
        // loaded just yields no extra columns.
        addSublistColumns(objectT, columns);
        return columns;
    }

    /**
     * Returns false without visiting when the object is null or the catalog is not loaded;
     * otherwise it returns whatever catalog.visit reports.
     */
    private boolean addSublistColumns(JointObject objectT, List<Column> columns) {
        Catalog catalog = Catalog.getInstance();
        if (objectT == null || !catalog.isLoaded()) {
            return false;
        }
        // The consumer appends to the caller's list, so columns found during the visit land after
        // the fixed and property columns.
        final Consumer<CatalogEntry> adder = (entry) -> {
            ColumnEntry model = (ColumnEntry) entry;
            // Every visited entry is cast to ColumnEntry; only SUBLIST_COLUMN entries go on.
            if (model.getType() != EntryType.SUBLIST_COLUMN) {
                return;
            }
            List<ColumnRef> sublistColumns = model.getColumns();
            // A sublist model without columns is logged as an error and skipped rather than ending
            // the visit.
            if (Checks.isEmpty(sublistColumns)) {
                Log.logger.error(new StringBuilder(STRINGS[14]).append(objectT.getDisplayName()).toString());
                return;
            }
            // Look up the column for the first sublist column of the model
            Column column = catalog.findColumn(sublistColumns.get(0).getName(),
                    objectT);
            // Only the first column reference of each model is looked up; if the catalog finds
            // nothing for this object, the model adds no column.
            if (column == null) {
                return;
            }
            columns.add(column);
            Log.logger.debug(new StringBuilder(STRINGS[3]).append(column.name()).toString());
        };

        // The debug line is written only when the catalog holds more than one entry; with zero or
        // one entry nothing is logged.
        if (catalog.count() > 1) {
            Log.logger.debug(new StringBuilder(STRINGS[8]).append(objectT.getDisplayName()).toString());

        }
        return catalog.visit(adder, objectT);
    }

    /**
     * Both the tooltip text and the state follow isSharingEnabled: when enabled, an empty message
     * and ENABLED; otherwise the feature's message and DISABLED.
     */
    public static ButtonFactory createSharingButton(JointObject objectT) {
        // No message when sharing is enabled
        String message = objectT.isSharingEnabled() ? "" :
                Feature.Sharing.getMessage();
        Messages shareTitle = new Messages(null, message);

        ShareAction action = new ShareAction("", objectT);
        RowState sharingState = objectT.isSharingEnabled() ?
                RowState.ENABLED :
                RowState.DISABLED;
        ButtonFactory button = new ButtonFactory(
                new Messages(STRINGS[16]), shareTitle,
                STRINGS[5],
                Integer.valueOf(15),
                sharingState,
                Boolean.TRUE,
                JButton.class);
        // The action is attached after construction because this constructor form takes no action
        // argument.
        button.setAction(action);
        return button;
    }

    /**
     * A null model is logged and ignored instead of throwing.
     */
    public static void showDetails(Pivot model) {
        if (model == null) {
            Log.logger.error(STRINGS[0]);
            return;
        }
        Log.logger.info(new StringBuilder(STRINGS[13]).append(model.getName()).append("").toString());

        // Any exception from building or showing the dialog is logged with Log.describe and not
        // rethrown, so callers never see a failure.
        try {
            PivotDetailsDialog dialog = new PivotDetailsDialog(Controller.getInstance().getFrame(), model);
            dialog.setVisible(true);
        }
        catch(Exception ex) {
            Log.logger.error(new StringBuilder(STRINGS[15]).append(Log.describe(ex)).toString());
        }
    }

    @Override
    public List<ToolbarItem> getPanelItems(RowModel entry) {
        // Rows that are not JointObject keep READ_ONLY for the last slot, which receives this
        // value.
        RowState lockable = RowState.READ_ONLY;
        if (entry instanceof JointObject) {
            JointObject objectT = (JointObject) entry;
            // The ternary binds looser than ||, so this reads (locked or archived) ? DISABLED :
            // ENABLED; for example, an unlocked but archived object gets DISABLED.
            lockable =  objectT.isLocked() ||
                    objectT.isArchived() ?
                        RowState.DISABLED :
                        RowState.ENABLED;
        }
        List<ToolbarItem> items = createPanelItems(entry, RowState.ENABLED,
                RowState.ENABLED,
                RowState.ENABLED,
                RowState.ENABLED,
                RowState.ENABLED,
                RowState.ENABLED,
                RowState.ENABLED,
                lockable);
        // ID field only in the debug environment
        if (DebugEnv.isEnabled()) {
            // The ID field is appended after all panel items and only while DebugEnv reports
            // enabled.
            items.add(new FieldItem(
                    new Messages(STRINGS[19]),
                    BaseColumn.ID,
                    entry,
                    ChangeListeners.createIdCondition()));
        }
        return items;
    }

    @Override
    public FieldItem createLockButton(RowModel rowModel, RowState visibility) {
        return buildLockButton(rowModel, visibility);
    }

    /**
     * Builds a toggle button whose options come from two table strings; for a JointObject the
     * title follows isLocked, and any other row gets an empty title.
     */
    public FieldItem buildLockButton(RowModel item, RowState visibility) {

        final List items = ButtonFactory.createOptions(STRINGS[2],
                STRINGS[17]);
        Messages title = Messages.EMPTY;
        if (item instanceof JointObject) {
            title = (((JointObject) item).isLocked()) ?
                    new Messages(STRINGS[7])   :
                        new Messages(STRINGS[6]);
        }
        // buttonSize and defaultCondition come from the base class, so the lock toggle shares
        // their size and condition.
        ButtonFactory button = new ButtonFactory(Messages.EMPTY, title, null,
                items,
                Integer.valueOf(buttonSize),
                visibility,
                Boolean.FALSE,
                JToggleButton.class,
                null, null, null);
        return new ButtonField(title, ToolbarField.LOCK, item, button, defaultCondition);
    }

    @Override
    public List<ToolbarItem> getReadOnlyItems(RowModel model) {
        // Archived JointObjects get READ_ONLY for both the results and archive-results slots;
        // everything else gets ENABLED there.
        RowState export = model instanceof JointObject &&
                ((JointObject)model).isArchived() ?
                        RowState.READ_ONLY :
                        RowState.ENABLED;
        // Pivots are always hidden and archive is always enabled in the read-only view.
        return createActions(model,
                    RowState.HIDDEN,
                    export,
                    RowState.ENABLED,
                    export);
    }

    @Override
    public ToolbarItem getPlaceholder(
            RowState pivots,
            RowState results,
            RowModel model) {
        // Both states and the model are ignored; every call returns the same inherited
        // placeholder.
        return placeholder;
    }

    @Override
    protected void addItems(RowModel model, List<ToolbarItem> items) {
        // The cast is unchecked, so callers must pass a Pivot here.
        Pivot pivot = (Pivot) model;
        if (pivot.hasPivotsDrawn()) {
            items.add(new ToolbarGroup(new Messages(STRINGS[1]), 0,
                     new FieldItem(
                        new Messages(STRINGS[9]),
                        ToolbarField.PIVOTS_DRAWN,
                        model),
                        new ButtonField(Messages.EMPTY,
                                PivotAttributes.PIVOT_BUTTON,
                                pivot,
                                PivotAttributes.PIVOT_BUTTON.createButton(pivot),
                                (ItemCondition)null))
                      .withExpanded(expandPivots));
        }
        // The order is fixed: the pivots group if drawn, then the main button, then the base
        // class's items.
        this.addMainButton(model, items);
        super.addItems(model, items);
    }

    private void addMainButton(RowModel model, List<ToolbarItem> items) {
        if (!(model instanceof JointObject)) {
            return;
        }
        JointObject objectT = (JointObject) model;
        // The button is built from this row through the shared mainButton attribute, so its state
        // follows the row's read-only flag.
        items.add(new ButtonField(null,
                mainButton,
                model,
                mainButton.createButton(objectT),
                (ItemCondition) null));
    }

    @Override
    @NonNull
    public Messages getTitle() {
        // A new Messages is built on every call, which keeps the @NonNull result even if a caller
        // changes it.
        return new Messages(STRINGS[18]);
    }

    /**
     * Filled once by the static initializer with 21 entries and read by index everywhere in the
     * class.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table, then builds the main button.
    static {
        // Sized for 21 entries; count moves forward by one for each decoded chunk.
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length is given here; each later chunk's length is read from the
        // character that follows the previous chunk.
        char chunkLength = '\u001f';
        int position = -1;
        int key = 114;
        boolean lastBlock = false;
        while (true) {
            position++;
            // position starts at -1 and is raised first, so each chunk starts one character after
            // the length marker that came before it.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period seven over a chunk's characters and is combined with
                // the current key.
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                // XOR with key ^ mask is done in place on the chunk's copied characters, so the
                // same XOR applied again would give back the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // While characters remain, the next character becomes the next chunk length and the
            // loop goes on.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first packed string runs out, the loop switches once to a second packed
            // string with its own key and first length; lastBlock makes it stop after that.
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0012';
            position = -1;
            key = 24;
            lastBlock = true;
        }
        // STRINGS must be set before createAttribute runs, because its name argument STRINGS[12]
        // is read right away.
        STRINGS = decoded;
        // The attribute's three lambdas build the button, run the action and compute the state;
        // read-only rows get a READ_ONLY button and a DISABLED state.
        mainButton = RowModel.createAttribute(AttributeKind.BUTTON,
                STRINGS[12],
                entry -> new ButtonFactory(new Messages(STRINGS[4]),
                        (Messages) null, (String) null,
                        Integer.valueOf(32),
                        entry.isReadOnly() ? RowState.READ_ONLY :
                                RowState.ENABLED,
                        Boolean.TRUE,
                        JButton.class),
                (entry, target) -> {
                    // The action ignores the row and target, runs the model engine, and always
                    // reports success.
                    ModelEngine.getInstance().execute();
                    return true;
                },
                entry -> entry.isReadOnly() ? RowState.DISABLED :
                        RowState.ENABLED);
    }

}
