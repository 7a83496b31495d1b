package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The documents of a connection (made here, each knowing its parent) with the links between them, and the listeners
 * told when a document, one of its items or the structure changes. The static fields are the display settings of
 * items (saved with the settings).
 */
public class ItemSet {

    /** Scale of the drawn item symbols. */
    public static float scale = 1.0f;
    /** Smallest and largest size of a drawn item symbol, in pixels. */
    public static int minSize = 4;
    public static int maxSize = 32;

    /** Told of a change in the set: its kind, the document, whether it can be undone, and the item changed (or null). */
    public interface Listener {
        void changed(ChangeKind kind, DocumentRef document, boolean undoable, Object item);
    }

    private final List<DocumentRef> documents = new ArrayList<>();
    private final Map<DocumentRef, Long> parentIds = new LinkedHashMap<>();
    private final Map<DocumentRef, List<DocumentRef>> links = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Makes a document named {@code name} of the given kind, under the parent document (null: none) whose record id is
     * {@code parentId}, adds it to the set and tells the listeners.
     */
    public DocumentRef create(String name, int kind, long parentId, DocumentRef parent) {
        DocumentRef ref = DocumentRef.create(null, null, parent != null ? parent.getApp() : null, name, kind, null,
                parent, false, false, null);
        ref.setItems(this);
        documents.add(ref);
        parentIds.put(ref, parentId);
        fireEvent(ChangeKind.GROUP_ADDED, ref, false);
        return ref;
    }

    /** Links document {@code from} to document {@code to}; with {@code notify}, the listeners are told. */
    public void link(DocumentRef from, DocumentRef to, boolean notify) {
        List<DocumentRef> targets = links.computeIfAbsent(from, k -> new ArrayList<>());
        if (!targets.contains(to)) {
            targets.add(to);
        }
        if (notify) {
            fireEvent(ChangeKind.STRUCTURE_MODIFIED, from, false);
        }
    }

    /** The documents {@code from} is linked to. */
    public List<DocumentRef> getLinks(DocumentRef from) {
        return Collections.unmodifiableList(links.getOrDefault(from, Collections.emptyList()));
    }

    public List<DocumentRef> getDocuments() {
        return Collections.unmodifiableList(documents);
    }

    /** Tells the listeners of a change of a document (or of the whole structure). */
    public void fireEvent(ChangeKind kind, DocumentRef document, boolean undoable) {
        apply(kind, document, undoable, null);
    }

    /** Tells the listeners of a change of one item of a document. */
    public void fireItemEvent(ChangeKind kind, DocumentRef document, boolean undoable, Span item) {
        apply(kind, document, undoable, item);
    }

    /** Applies a change: every listener is told of it, with the item changed (null: the document as a whole). */
    public void apply(ChangeKind kind, DocumentRef document, boolean undoable, Object item) {
        for (Listener l : listeners) {
            l.changed(kind, document, undoable, item);
        }
    }
}
