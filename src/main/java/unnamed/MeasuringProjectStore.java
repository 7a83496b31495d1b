package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The store of a measuring project: its trips (layers), item groups, editors, the library of items,
 * the scene they are shown in and the windows registered while open.
 */
public class MeasuringProjectStore implements TripProjectController {

    /** The items of the library and the folder new items go into. */
    public static final class Library {
        private final List<Object> contents = new ArrayList<>();
        private Folder currentFolder;

        public Folder getCurrentFolder() { return currentFolder; }

        public void remove(Object item) { contents.remove(item); }

        public void insertItem(Item item, Folder folder, Object position) {
            if (item != null && !contents.contains(item)) contents.add(item);
        }

        public void insertAmount(Amount amount, Folder folder) {
            if (amount != null && !contents.contains(amount)) contents.add(amount);
        }

        public List<Object> getContents() { return contents; }
    }

    /** The scene: the selected document and the target new items are attached to. */
    public static final class Scene {
        private OpenDocument selected;
        private Item selectedItem;
        private Object activeTarget;
        private final List<Object> attached = new ArrayList<>();

        public void select(OpenDocument document) { this.selected = document; }

        public OpenDocument getSelected() { return selected; }

        /** Selects the item in the scene (the measurement window does so before attaching it to the active target). */
        public void select(Item item) { this.selectedItem = item; }

        public Item getSelectedItem() { return selectedItem; }

        public Object getActiveTarget() { return activeTarget; }

        public void attachItem(Item item, Object target, Object options) {
            if (item != null) attached.add(item);
        }

        public void attachAssembly(Assembly assembly, Object target) {
            if (assembly != null) attached.add(assembly);
        }
    }

    private static String mode;

    private final ArrayList<Trip> trips = new ArrayList<>();
    private final ArrayList<ItemGroup> groups = new ArrayList<>();
    private final ArrayList<Editor> editors = new ArrayList<>();
    private final java.util.Set<Object> hidden = new java.util.HashSet<>();
    private final Library library = new Library();
    private final Scene scene = new Scene();
    private final App registry = App.getInstance() != null ? App.getInstance() : new App();
    private App app;
    private long revision;

    public static String getMode() { return mode; }

    public static void setMode(String m) { mode = m; }

    /** The language the project is shown in. */
    public static String current() { return Locale.getDefault().getLanguage(); }

    public App getApp() { return app != null ? app : App.getInstance(); }

    public void setApp(App app) { this.app = app; }

    /** The application that shows the project's items. */
    public App getController() { return getApp(); }

    /** Where windows of the project register while they have the focus: the program's application, whose registered windows get the key presses (see {@link Controller}). */
    public App getRegistry() { return registry; }

    /** Whether the active view of the project's application is in pointer (selection) mode. */
    public boolean isPointerMode() {
        Object view = getApp() != null ? getApp().getActiveView() : null;
        return view instanceof AudioDevice && ((AudioDevice) view).isPointerMode();
    }

    /** Whether the active view of the project's application is locked against changes. */
    public boolean isLocked() {
        Object view = getApp() != null ? getApp().getActiveView() : null;
        return view instanceof AudioDevice && ((AudioDevice) view).isLocked();
    }

    public Library getLibrary() { return library; }

    public Scene getScene() { return scene; }

    public ArrayList<Trip> getTrips() { return trips; }

    public void addTrip(Trip trip) { if (trip != null && !trips.contains(trip)) trips.add(trip); changed(); }

    public void saveTrip(Trip trip) { addTrip(trip); }

    public void updateTrip(Trip trip) {
        int i = trips.indexOf(trip);
        if (i >= 0) trips.set(i, trip); else trips.add(trip);
        changed();
    }

    public ArrayList<ItemGroup> getGroups() { return groups; }

    public void addGroup(ItemGroup group) { if (group != null && !groups.contains(group)) groups.add(group); changed(); }

    public void updateGroup(ItemGroup group) {
        for (int i = 0; i < groups.size(); i++) {
            if (Objects.equals(groups.get(i).getId(), group.getId())) {
                groups.set(i, group);
                changed();
                return;
            }
        }
        addGroup(group);
    }

    public void updateItemGroup(ItemGroup group) { updateGroup(group); }

    /** The editors of the project's objects (the list itself: the editing panels walk it). */
    public ArrayList<Editor> getEditors() { return editors; }

    public void refresh() { changed(); }

    /**
     * The entries of the project's groups that use the trip. {@code direct}: only the groups' own entries, else their
     * child entries too; {@code shown}: only entries (and groups) that are not hidden.
     */
    public List<Entry> findUsages(Trip trip, boolean direct, boolean shown) {
        List<Entry> usages = new ArrayList<>();
        for (ItemGroup group : groups) {
            if (shown && hidden.contains(group)) continue;
            for (LinkableElement element : group.getElements()) {
                if (element instanceof Entry) collectUsages((Entry) element, trip, direct, shown, usages);
            }
        }
        return usages;
    }

    private void collectUsages(Entry entry, Trip trip, boolean direct, boolean shown, List<Entry> usages) {
        if (shown && hidden.contains(entry)) return;
        if (entry.getTrip() == trip && !usages.contains(entry)) usages.add(entry);
        if (!direct) {
            for (Entry child : entry.getChildren()) collectUsages(child, trip, false, shown, usages);
        }
    }

    /** The project's entry of the trip: the trip itself when the project holds it, else null. */
    public Object locate(Trip trip) { return trips.contains(trip) ? trip : null; }

    /** Hides or shows an entry of the project (a trip, group or entry); null is no entry. */
    public void setHidden(Object entry, boolean hide) {
        if (entry == null) return;
        boolean changedState = hide ? hidden.add(entry) : hidden.remove(entry);
        if (changedState) changed();
    }

    /** Takes the trip out of the project. */
    public void remove(Trip trip) {
        hidden.remove(trip);
        if (trips.remove(trip)) changed();
    }

    private void changed() {
        revision++;
        App a = getApp();
        if (a != null) a.refresh(null);
    }

    public long getRevision() { return revision; }
}
