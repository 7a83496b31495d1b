package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The content of an open project: the root of its object tree with the fixed folders ({@link ModelKey}), the records
 * made in it, the selected record and the tree view that shows it.
 */
public class Model {

    /** Makes the records of a model (given by the loader, which knows the storage). */
    public interface RecordFactory {
        RecordEntry create(Object group, Object code, long id, Map<?, ?> attributes);
    }

    private final JointObject root;
    private final RecordFactory recordFactory;
    private final Map<ModelKey, JointObject> folders = new EnumMap<>(ModelKey.class);
    private final List<RecordEntry> records = new ArrayList<>();
    private RecordEntry selected;
    private TreeView treeView;

    public Model(JointObject root, RecordFactory recordFactory) {
        this.root = root;
        this.recordFactory = recordFactory;
        this.treeView = new TreeView(new RootNode(root));
    }

    public JointObject getRoot() {
        return root;
    }

    /** The fixed folder of the given kind; null when the model has none. */
    public JointObject getFolder(ModelKey key) {
        return folders.get(key);
    }

    public void setFolder(ModelKey key, JointObject folder) {
        folders.put(key, folder);
    }

    /** Makes a record of the given group and code and adds it to the model. */
    public RecordEntry createRecord(Object group, Object code, long id, Map<?, ?> attributes) {
        RecordEntry record = recordFactory.create(group, code, id, attributes);
        records.add(record);
        return record;
    }

    /** Makes the element of a fixed part of the model (id and label of its {@link ModelKey}). */
    public RecordEntry createElement(int id, String label, long flags, Map<?, ?> attributes) {
        return createRecord(label, id, flags, attributes);
    }

    public List<RecordEntry> getRecords() {
        return Collections.unmodifiableList(records);
    }

    /**
     * The selected record; with {@code create} false, null when nothing is selected, else the first record is
     * selected when nothing was.
     */
    public RecordEntry getSelected(boolean create) {
        if (selected == null && create && !records.isEmpty()) {
            selected = records.get(0);
        }
        return selected;
    }

    /** Selects a record (null: none); with {@code refresh} the tree view shows the change. */
    public void setSelected(RecordEntry record, boolean refresh) {
        this.selected = record;
        if (refresh && treeView != null) {
            treeView.repaint();
        }
    }

    public TreeView getTreeView() {
        return treeView;
    }
}
