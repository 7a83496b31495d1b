package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of the items chosen in a {@link SelectionFrame}: shown, not edited in place (rows are added with the
 * frame's buttons and removed by its table's mouse listener).
 */
class ItemTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;

	ItemTableModel(SelectionFrame owner, Object[][] rows, String[] columnNames)
	{
		super(rows, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
