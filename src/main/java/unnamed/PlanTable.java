package unnamed;

import javax.swing.table.TableModel;

/** The table of the plan editor over its model; its key events go first to the editor. */
class PlanTable extends ItemTable {

    private static final long serialVersionUID = 1L;

    PlanTable(PlanEditorFrame owner, TableModel model) {
        super(owner, model);
    }
}
