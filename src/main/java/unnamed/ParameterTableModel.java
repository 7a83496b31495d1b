package unnamed;

/** The parameter table of the parameter panel: like the result table, but the user edits every column but the last (status). */
public class ParameterTableModel extends ResultTableModel {

    private static final long serialVersionUID = 1L;

    public ParameterTableModel(ParameterPanel owner, Object[][] data, String[] columns) {
        super(owner, data, columns);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column < getColumnCount() - 1;
    }
}
