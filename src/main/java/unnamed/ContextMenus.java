/*
 * Builds the lists of context-menu entries for a group, a selection group, a keyframe item, a
 * household and a board. Each public builder reads the main window from the controller, casts the
 * menu context's item to the type it expects, and adds MenuEntryFactory entries whose runnables
 * capture the window, the item and the window's household controller. All labels come from the
 * static labels table, which is filled once when the class loads, before any builder can run.
 * Several entries appear only when the MY4D_EXTENDED feature is enabled.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenus {

    /**
     * Builds the three map-view entries for show, hide and reset; the menu context is never read,
     * and a missing main window yields null rather than an empty list.
     */
    public static List<MenuEntry> buildGroupActions(@NonNull MenuContext menuContext, @NonNull Controller controller) {
        MainWindow mainWindow = controller.getMainWindow();
        if (mainWindow == null) return null;

        List<MenuEntry> entries = new ArrayList<>();

        entries.add(MenuEntryFactory.create(
                labels[10],
                labels[35],
                true, false,
                () -> mainWindow.getMapView().show(mainWindow)
        ));

        entries.add(MenuEntryFactory.create(
                labels[39],
                labels[35],
                true, false,
                () -> mainWindow.getMapView().hide(mainWindow)
        ));

        entries.add(MenuEntryFactory.create(
                labels[36],
                labels[35],
                true, false,
                () -> mainWindow.getMapView().reset(mainWindow)
        ));

        return entries;
    }

    /**
     * Unlike the other builders, returns an empty list instead of null when there is no item, and
     * carries on when the main window is missing: controller2 is then null and both values are
     * captured as they are by the runnables.
     */
    public static List<MenuEntry> buildSelectionActions(@NonNull MenuContext menuContext, @NonNull Controller controller) {
        List<MenuEntry> entries = new ArrayList<>();

        // The context item must be a Group; any other type throws ClassCastException at this cast.
        Group group = (Group) menuContext.getItem();
        if (group == null) return entries;

        MainWindow mainWindow = controller.getMainWindow();
        HouseholdController controller2 = mainWindow != null ? mainWindow.getController() : null;

        entries.add(MenuEntryFactory.create(
                labels[19],
                "",
                true, false,
                () -> GroupActions.addTo(controller2, group)
        ));

        entries.add(MenuEntryFactory.create(
                labels[11],
                "",
                true, false,
                () -> GroupActions.addTo(mainWindow, group)
        ));

        // The two add-all entries sit between add and remove only when the feature is enabled, so
        // the list holds three or five entries.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            entries.add(MenuEntryFactory.create(
                    labels[6],
                    "",
                    true, false,
                    () -> GroupActions.addAllTo(controller2, group)
            ));

            entries.add(MenuEntryFactory.create(
                    labels[0],
                    "",
                    true, false,
                    () -> GroupActions.addAllTo(mainWindow, group)
            ));
        }

        entries.add(MenuEntryFactory.create(
                labels[26],
                "",
                true, false,
                () -> GroupActions.removeFrom(mainWindow, group)
        ));

        return entries;
    }

    /**
     * Returns null when either the window or the item is missing; for an item shown in an
     * ExtraView with the feature enabled, the extended builder replaces the whole standard list.
     */
    public static List<MenuEntry> buildItemActions(@NonNull MenuContext menuContext, @NonNull Controller controller) {
        MainWindow mainWindow = controller.getMainWindow();
        if (mainWindow == null) return null;
        HouseholdController controller2 = mainWindow.getController();

        StructureKeyframe account = (StructureKeyframe) menuContext.getItem();
        if (account == null) return null;

        // Both conditions must hold: with the feature off, an item in an ExtraView still gets the
        // standard list.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            if (menuContext.getView() instanceof ExtraView) {
                return buildExtendedItemActions(mainWindow, account);
            }
        }

        List<MenuEntry> entries = new ArrayList<>();

        entries.add(MenuEntryFactory.create(
                labels[31],
                "",
                true, false,
                () -> mainWindow.getChartView().show(mainWindow, account)
        ));

        // The cast to Object makes Java pick a different ItemActions.apply overload than the next
        // entry, which passes the keyframe with its own static type.
        entries.add(MenuEntryFactory.create(
                labels[5],
                "",
                true, false,
                () -> ItemActions.apply(mainWindow, (Object) account)
        ));

        entries.add(MenuEntryFactory.create(
                labels[32],
                "",
                true, false,
                () -> ItemActions.apply(mainWindow, account)
        ));

        // The add-to-parent entry needs the household controller, so it is left out when that
        // controller is null.
        if (controller2 != null) {
            entries.add(MenuEntryFactory.create(
                    labels[7],
                    "",
                    true, false,
                    () -> GroupActions.addTo(controller2, account.getParent())
            ));
        }

        entries.add(MenuEntryFactory.create(
                labels[22],
                "",
                true, false,
                () -> ItemActions.remove(mainWindow, account)
        ));

        entries.add(MenuEntryFactory.create(
                labels[23],
                "",
                true, false,
                () -> ItemActions.duplicate(mainWindow, account)
        ));

        entries.add(MenuEntryFactory.create(
                labels[13],
                "",
                true, false,
                () -> ItemActions.delete(mainWindow, account)
        ));

        // Share and export are offered only with the feature on and only for keyframes whose scene
        // object is an Entity or a JointObject; a null object fails both instanceof tests.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            SceneObject sceneObject = account.getObject();
            if (sceneObject instanceof Entity || sceneObject instanceof JointObject) {
                entries.add(MenuEntryFactory.create(
                        labels[18],
                        "",
                        true, false,
                        () -> ItemActions.share(mainWindow, account)
                ));

                entries.add(MenuEntryFactory.create(
                        labels[34],
                        "",
                        true, false,
                        () -> ItemActions.export(mainWindow, account)
                ));
            }
        }

        return entries;
    }

    /**
     * Builds the four-entry list for items shown in an ExtraView; the extra view is fetched once
     * here, and that same instance is captured by the merge and split runnables.
     */
    private static List<MenuEntry> buildExtendedItemActions(@NonNull MainWindow mainWindow, @NonNull StructureKeyframe account) {
        List<MenuEntry> entries = new ArrayList<>();

        ExtraView extraView = mainWindow.getExtraView();

        new PropertyMap().put(labels[25], account);
        entries.add(MenuEntryFactory.create(
                labels[24],
                "",
                true, false,
                () -> extraView.merge(mainWindow, account)
        ));

        new PropertyMap().put(labels[29], account);
        entries.add(MenuEntryFactory.create(
                labels[16],
                "",
                true, false,
                () -> extraView.split(mainWindow, account)
        ));

        entries.add(MenuEntryFactory.create(
                labels[12],
                "",
                true, false,
                () -> ItemActions.delete(mainWindow, account)
        ));

        entries.add(MenuEntryFactory.create(
                labels[23],
                "",
                true, false,
                () -> ItemActions.move(mainWindow, account)
        ));

        return entries;
    }

    /**
     * Returns null for a missing window or household; the flags array read first is used only to
     * choose the lock entry's label.
     */
    public static List<MenuEntry> buildFolderActions(@NonNull MenuContext menuContext, @NonNull Controller controller) {
        int[] flags = HouseholdController.getFlags();
        MainWindow mainWindow = controller.getMainWindow();
        if (mainWindow == null) return null;
        HouseholdController controller2 = mainWindow.getController();

        Household household = (Household) menuContext.getItem();
        if (household == null) return null;

        List<MenuEntry> entries = new ArrayList<>();

        entries.add(MenuEntryFactory.create(
                labels[4],
                "",
                true, false,
                () -> ItemActions.share(mainWindow, household)
        ));

        entries.add(MenuEntryFactory.create(
                labels[17],
                "",
                true, false,
                () -> ItemActions.apply(mainWindow, household)
        ));

        entries.add(MenuEntryFactory.create(
                labels[40],
                "",
                true, false,
                () -> ItemActions.remove(mainWindow, household)
        ));

        entries.add(MenuEntryFactory.create(
                labels[15],
                "",
                true, false,
                () -> mainWindow.getChartView().show(mainWindow, household)
        ));

        // The cast to Item makes Java pick the apply overload declared for Item, not the one
        // taking a Household used two entries earlier.
        entries.add(MenuEntryFactory.create(
                labels[1],
                "",
                true, false,
                () -> ItemActions.apply(mainWindow, (Item) household)
        ));

        entries.add(MenuEntryFactory.create(
                labels[22],
                "",
                true, false,
                () -> ItemActions.duplicate(mainWindow, household)
        ));

        // The controller-based apply entry is added only when the window has a household
        // controller.
        if (controller2 != null) {
            entries.add(MenuEntryFactory.create(
                    labels[14],
                    "",
                    true, false,
                    () -> ItemActions.apply(controller2, household)
            ));
        }

        if (Feature.MY4D_EXTENDED.isEnabled()) {
            entries.add(MenuEntryFactory.create(
                    labels[9],
                    "",
                    true, false,
                    () -> ItemActions.move(mainWindow, household)
            ));
        }

        entries.add(MenuEntryFactory.create(
                labels[23],
                "",
                true, false,
                () -> ItemActions.delete(mainWindow, household)
        ));

        // The label is fixed when the list is built: a locked household with null flags shows
        // labels[27], any other case labels[3]; the action toggles the lock by passing the
        // negation of isLocked() as read when the entry runs.
        entries.add(MenuEntryFactory.create(
                household.isLocked() && flags == null ? labels[27] : labels[3],
                "",
                true, false,
                () -> ItemActions.apply(mainWindow, household, !household.isLocked())
        ));

        entries.add(MenuEntryFactory.create(
                labels[2],
                "",
                true, false,
                () -> household.moveTo(null, true)
        ));

        return entries;
    }

    /**
     * Builds map-view entries for a board, plus list and attach entries that depend on the board's
     * contents and sharing state; returns null for a missing window or board.
     */
    public static List<MenuEntry> buildBoardActions(@NonNull MenuContext menuContext, @NonNull Controller controller) {
        List<MenuEntry> entries = new ArrayList<>();

        MainWindow mainWindow = controller.getMainWindow();
        if (mainWindow == null) return null;
        HouseholdController controller2 = mainWindow.getController();

        Board board = (Board) menuContext.getItem();
        if (board == null) return null;

        // This first entry takes labels[38] as its second label, while the hide and reset entries
        // below use labels[35].
        entries.add(MenuEntryFactory.create(
                labels[8],
                labels[38],
                true, false,
                () -> mainWindow.getMapView().show(mainWindow)
        ));

        entries.add(MenuEntryFactory.create(
                labels[20],
                labels[35],
                true, false,
                () -> mainWindow.getMapView().hide(mainWindow)
        ));

        entries.add(MenuEntryFactory.create(
                labels[28],
                labels[35],
                true, false,
                () -> mainWindow.getMapView().reset(mainWindow)
        ));

        entries.add(MenuEntryFactory.create(
                labels[33],
                "",
                true, false,
                () -> mainWindow.getMapView().focus(mainWindow, board)
        ));

        entries.add(MenuEntryFactory.create(
                labels[37],
                "",
                true, false,
                () -> mainWindow.getMapView().select(mainWindow, board)
        ));

        // The list-view entry appears only when the board reports at least one item.
        if (board.getItems().count() > 0) {
            entries.add(MenuEntryFactory.create(
                    labels[30],
                    "",
                    true, false,
                    () -> mainWindow.getListView().show(mainWindow, board)
            ));
        }

        // For a shared board the attach entry is built directly as a MenuAction rather than
        // through the factory, and it captures the map view fetched here.
        if (board.isShared()) {
            MapViewPanel mapView = mainWindow.getMapView();
            if (mapView == null) return null;
            if (controller2 == null) return null;

            entries.add(new MenuAction(
                    labels[21],
                    "",
                    () -> mapView.attach(controller2, (BoardItem) board)
            ));
        }

        return entries;
    }

    /**
     * Holds the 41 strings indexed by the builders; set once by the static initializer and final
     * afterwards.
     */
    private static final String[] labels;

    // Decodes two chunked tables; each char is XOR-ed with the table's base and a 7-entry key.
    static {
        // One slot for each index 0 to 40 used by the builders; count is the next free slot and
        // grows by one per chunk.
        String[] decoded = new String[41];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Length of the first chunk of the first table; every later length is read from the
        // character just after the previous chunk.
        char chunkLength = '\b';
        // Starts at -1 because the loop increments it before slicing, so the first chunk begins at
        // 0.
        int position = -1;
        int base = 64;
        boolean secondTable = false;
        while (true) {
            // Steps over the length character, or the -1 start, onto the first character of the
            // chunk.
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles with period 7 over the position within the chunk and restarts at
                // 0 for each chunk; for example index 8 gives 8 % 7 = 1 and key 11.
                switch (index % 7) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 126;
                        break;
                }
                // Base and cycle key are folded into one XOR mask, so the same key cycle yields a
                // different mask in each table.
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);

            // intern() returns the pooled canonical instance, so equal labels share one String
            // object.
            decoded[count++] = new String(chars).intern();
            // After skipping the chunk, position points at the next length character if one
            // remains; otherwise the current table is finished.
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // When the first table runs out, the second table's text, first chunk length and base
            // are loaded and the loop goes on; running out of the second table ends the loop.
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0017';
            position = -1;
            base = 86;
            secondTable = true;
        }
        // Assigned once, only after both tables have been processed, which satisfies the rule that
        // a static final field is set exactly once.
        labels = decoded;
    }
}
