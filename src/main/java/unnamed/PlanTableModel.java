package unnamed;

/**
 * The rows of the plan editor's table, one a plan entry. Entries are added through the editor's form, so the
 * cells are shown, not edited; a column takes the class of the value in its first row (as in a keyframe table).
 */
class PlanTableModel extends KeyframeTableModel {
    private static final long serialVersionUID = 1L;

    PlanTableModel(PlanEditorFrame owner, Object[][] data, Object[] columnNames) {
        super(owner, data, columnNames);
    }
}
