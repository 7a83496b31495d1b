package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * The save section of a record panel: it shows the dates and groups of a record and gives the
 * save/commit actions the record's editor ({@link #editorSource}) and the store they write to.
 */
public class SavePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Something that edits a record and gives its description. */
    public interface EditorSource {
        Description getEditor();
    }

    /** Where saved items are registered. */
    public interface ItemRegistry {
        void add(Item item, Object target);
    }

    /** A store of records with its item registry. */
    public interface Store {
        ItemRegistry getRegistry();
    }

    public final transient Object owner;
    public final transient EditorSource editorSource;
    public final transient Store store;
    public final transient Object entry;

    public final JPanel datesPanel = new JPanel(new BorderLayout());
    public final JPanel groupsPanel = new JPanel(new BorderLayout());
    public final JPanel tablePanel = new JPanel(new BorderLayout());
    private final String title;

    /** A save panel of {@code owner} for the record {@code entry} kept in {@code store}. */
    public SavePanel(Object owner, String title, Object store, Object entry) {
        super(new BorderLayout());
        this.owner = owner;
        this.title = title;
        this.store = store instanceof Store ? (Store) store : null;
        this.entry = entry;
        this.editorSource = entry instanceof EditorSource ? (EditorSource) entry
                : owner instanceof EditorSource ? (EditorSource) owner : null;
    }

    /** Lays out the title, the dates and the groups (with their table). */
    public void buildUi() {
        removeAll();
        setBorder(new TitledBorder(title == null ? "" : title));
        if (tablePanel.getComponentCount() == 0) {
            tablePanel.add(new JScrollPane(new JTable()), BorderLayout.CENTER);
        }
        if (tablePanel.getParent() == null) {
            groupsPanel.add(tablePanel, BorderLayout.CENTER);
        }
        add(new JLabel(title == null ? "" : title), BorderLayout.NORTH);
        add(datesPanel, BorderLayout.WEST);
        add(groupsPanel, BorderLayout.CENTER);
        revalidate();
    }

    /** Where the items saved from {@code panel} go: its record, else its owner. */
    public static Object resolveTarget(SavePanel panel) {
        return panel.entry != null ? panel.entry : panel.owner;
    }
}
