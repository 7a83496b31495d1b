package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of the account window: one fix per row, one row selected at a time, columns in a fixed order. */
class FixTable extends JTable {
    private static final long serialVersionUID = 1L;

    FixTable(AccountWindow owner, TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellSelectionEnabled(true);
        getTableHeader().setReorderingAllowed(false);
        setFillsViewportHeight(true);
        setToolTipText(owner.getTitle());
    }
}
