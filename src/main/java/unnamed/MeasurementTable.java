package unnamed;

import javax.swing.table.TableModel;

/** The table of the measurement window over its model; its key events go first to the window. */
class MeasurementTable extends ItemTable {

    private static final long serialVersionUID = 1L;

    MeasurementTable(MeasurementFrame owner, TableModel model) {
        super(owner, model);
    }
}
