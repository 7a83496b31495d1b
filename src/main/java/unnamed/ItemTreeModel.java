/*
 * Keeps a tree of ItemNodes mirroring a list of Trips and turns ModelListener callbacks into
 * ItemTreeListener notifications. The root node holds a null trip, and rebuild gives it one child
 * per trip. Load and replace events rebuild the tree and then report structureChanged. Add and
 * remove events update the root and report nodeInserted or nodeRemoved. Change events report
 * nodeChanged or structureChanged without touching the tree, and a replaced project reports
 * modelReplaced. Events and payloads are keyed by strings from the labels table, filled when the
 * class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class ItemTreeModel implements ModelListener {

    /**
     * Eight slots, filled in order by the two unpack calls below; the second starts at the index
     * the first returns.
     */
    private final static String[] labels = new String[8];

    static {
        int count = unpack("", 9, 96, 0);
        unpack("", 10, 48, count);
    }

    // Unpacks the length-prefixed, XOR-masked entries of packed into labels from index count on
    // and returns the next free index.
    private static int unpack(String packed, int firstLength, int seed, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int key;
                // Same layout as the decoder in ItemDialogs, but with its own seven keys, chosen
                // by i mod 7 (i = 7 takes case 0 again).
                switch (i % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 45;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            // Interning makes equal texts share one String instance.
            labels[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return count;
            // Each later entry's length is the one char just before it.
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Holds only ItemTreeListener entries, all registered under the ItemTreeListener.class key.
     */
    private final EventListenerList listeners = new EventListenerList();

    public TripProjectController getProject() {
        return project;
    }

    /**
     * Set once by the constructor; no event handler reassigns it.
     */
    protected TripProjectController project = null;

    /**
     * Replaced with a fresh node on every rebuild, so references to an earlier root become stale.
     */
    protected ItemNode root = null;

    protected App context;

    public App getContext() {
        return context;
    }

    /**
     * The tree is built before the constructor returns; a null tripVector leaves a root with no
     * children.
     */
    public ItemTreeModel(TripProjectController project, App context, ArrayList<Trip> tripVector) {
        this.project = project;
        this.context = context;
        rebuild(tripVector);
    }

    /**
     * Compares by identity, so adding the same listener twice registers it only once;
     * removeListener does no such check.
     */
    public void addListener(ItemTreeListener listener) {
        ItemTreeListener[] listeners = this.listeners.getListeners(ItemTreeListener.class);
        for (int i = 0; i < listeners.length; i++)
            if (listeners[i] == listener)
                return;
        this.listeners.add(ItemTreeListener.class, listener);
    }

    public void removeListener(ItemTreeListener listener) {
        this.listeners.remove(ItemTreeListener.class, listener);
    }

    /**
     * EventListenerList returns a new array on each call, so a dispatch loop is unaffected by
     * listeners added or removed during it.
     */
    public ItemTreeListener[] getListeners() {
        return this.listeners.getListeners(ItemTreeListener.class);
    }

    public DisplayNode getRootNode() {
        return root.toDisplayNode(true);
    }

    /**
     * Children follow list order: a list of three trips gives a root with three children in that
     * order. An element that is not a Trip fails the cast with a ClassCastException.
     */
    public void rebuild(ArrayList<Trip> v) {
        root = new ItemNode(this);
        root.setTrip(null);
        if (v == null)
            return;
        Iterator i = v.iterator();
        while (i.hasNext()) {
            Trip b = (Trip) i.next();
            ItemNode n = new ItemNode(this);
            n.setTrip(b);
            root.addChild(n);
        }
    }

    @Override
    public void itemsLoaded(ModelEvent e) {
        // The project is read under labels[1] and the trip list under labels[6]; a null list means
        // no rebuild and no notification.
        TripProjectController p = (TripProjectController) e.get(labels[1]);
        ArrayList v = (ArrayList) e.get(labels[6]);
        if (v == null)
            return;
        rebuild(v);

        if (getListeners() != null && getListeners().length > 0) {
            // One payload is built and passed to every listener.
            EventPayload pe = new EventPayload();
            pe.put(labels[4], this);
            pe.put(labels[1], p);
            ItemTreeListener[] l = getListeners();
            for (int i = 0; i < l.length; i++)
                l[i].structureChanged(pe);
        }
    }

    @Override
    public void projectOpened(ModelEvent e) {
        // Reads the project but neither changes the tree nor notifies anyone.
        TripProjectController p = (TripProjectController) e.get(labels[1]);
    }

    @Override
    public void projectClosed(ModelEvent e) {
        TripProjectController p = (TripProjectController) e.get(labels[1]);
    }

    @Override
    public void projectChanged(ModelEvent e) {
        // Notifies structureChanged over the current tree without rebuilding it.
        TripProjectController p = (TripProjectController) e.get(labels[1]);
        if (getListeners() != null && getListeners().length > 0) {
            EventPayload pe = new EventPayload();
            pe.put(labels[4], this);
            pe.put(labels[1], p);
            ItemTreeListener[] l = getListeners();
            for (int i = 0; i < l.length; i++)
                l[i].structureChanged(pe);
        }
    }

    @Override
    public void projectReplaced(ModelEvent e) {
        // Unlike the other handlers, this reads the project under labels[3] and puts the model
        // under labels[7]; listeners get modelReplaced and the tree is not rebuilt.
        TripProjectController p = (TripProjectController) e.get(labels[3]);
        if (getListeners() != null && getListeners().length > 0) {
            EventPayload pe = new EventPayload();
            pe.put(labels[7], this);
            pe.put(labels[1], p);
            ItemTreeListener[] l = getListeners();
            for (int i = 0; i < l.length; i++)
                l[i].modelReplaced(pe);
        }
    }

    @Override
    public void itemsReplaced(ModelEvent e) {
        TripProjectController p = (TripProjectController) e.get(labels[1]);
        // Same flow as itemsLoaded, but the list is read under labels[5].
        ArrayList v = (ArrayList) e.get(labels[5]);

        if (v == null)
            return;

        rebuild(v);

        if (getListeners() != null && getListeners().length > 0) {
            EventPayload pe = new EventPayload();
            pe.put(labels[4], this);
            pe.put(labels[1], p);
            ItemTreeListener[] l = getListeners();
            for (int i = 0; i < l.length; i++)
                l[i].structureChanged(pe);
        }
    }

    /**
     * This callback and the other empty ones leave the tree unchanged and notify no listener.
     */
    @Override
    public void entryAdded(ModelEvent e) {
    }

    @Override
    public void entryRemoved(ModelEvent e) {
    }

    @Override
    public void entrySelected(ModelEvent e) {
    }

    @Override
    public void itemMoved(ModelEvent e) {
    }

    @Override
    public void itemCopied(ModelEvent e) {
    }

    @Override
    public void itemSelected(ModelEvent e) {
    }

    /**
     * The trip is read under labels[2]; a null trip means no change and no notification.
     */
    @Override
    public void itemAdded(ModelEvent e) {
        TripProjectController p = (TripProjectController) e.get(labels[1]);
        Trip b = (Trip) e.get(labels[2]);
        if (b == null)
            return;
        root.addTrip(b);
        if (getListeners() != null && getListeners().length > 0) {
            EventPayload pe = new EventPayload();
            pe.put(labels[4], this);
            pe.put(labels[1], p);
            // The inserted trip is passed on under the same key it arrived under.
            pe.put(labels[2], e.get(labels[2]));
            ItemTreeListener[] l = getListeners();
            for (int i = 0; i < l.length; i++)
                l[i].nodeInserted(pe);
        }
    }

    @Override
    public void entryChanged(ModelEvent e) {
    }

    @Override
    public void itemChanged(ModelEvent e) {
        // The tree is not touched, and listeners are notified even when the event carries no trip.
        TripProjectController p = (TripProjectController) e.get(labels[1]);
        if (getListeners() != null && getListeners().length > 0) {
            EventPayload pe = new EventPayload();
            pe.put(labels[4], this);
            pe.put(labels[1], p);
            // The changed trip is passed on under labels[0], unlike add and remove, which use
            // labels[2].
            pe.put(labels[0], e.get(labels[2]));
            ItemTreeListener[] l = getListeners();
            for (int i = 0; i < l.length; i++)
                l[i].nodeChanged(pe);
        }
    }

    @Override
    public void itemRenamed(ModelEvent e) {
    }

    /**
     * Mirrors itemAdded: a null trip is ignored, otherwise root.removeTrip runs before nodeRemoved
     * is sent.
     */
    @Override
    public void itemRemoved(ModelEvent e) {
        TripProjectController p = (TripProjectController) e.get(labels[1]);
        Trip b = (Trip) e.get(labels[2]);
        if (b == null)
            return;
        root.removeTrip(b);
        if (getListeners() != null && getListeners().length > 0) {
            EventPayload pe = new EventPayload();
            pe.put(labels[4], this);
            pe.put(labels[1], p);
            pe.put(labels[2], e.get(labels[2]));
            ItemTreeListener[] l = getListeners();
            for (int i = 0; i < l.length; i++)
                l[i].nodeRemoved(pe);
        }
    }

    /**
     * Report, settings, filter and view events are ignored as well.
     */
    @Override
    public void reportAdded(ModelEvent e) {
    }

    @Override
    public void reportRemoved(ModelEvent e) {
    }

    @Override
    public void reportChanged(ModelEvent e) {
    }

    @Override
    public void settingsChanged(ModelEvent e) {
    }

    @Override
    public void filterChanged(ModelEvent e) {
    }

    @Override
    public void viewChanged(ModelEvent e) {
    }

    /**
     * Created with the model and never replaced, so every getStore call returns the same instance.
     */
    private Store store = new Store();

    public Store getStore() {
        return store;
    }

}
