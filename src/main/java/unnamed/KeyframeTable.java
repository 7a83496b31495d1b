package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of the keyframes of an editor panel: one row selected at a time, columns fixed in place. */
public class KeyframeTable extends JTable {
    private final Object owner;

    public KeyframeTable(Object owner, TableModel model) {
        super(model);
        this.owner = owner;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        setFillsViewportHeight(true);
        setAutoCreateRowSorter(false);
    }

    public Object getOwner() {
        return owner;
    }
}
