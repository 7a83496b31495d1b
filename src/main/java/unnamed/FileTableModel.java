/*
 * Swing table model that exposes a list of FileEntry rows to a JTable. getValueAt and setValueAt
 * map each column index through TableConfig.columns to a FileColumn, then read or write the
 * matching FileEntry property. Methods that change the list or its rows fire change events so the
 * view repaints. Read and write failures are caught and logged with one of two message prefixes,
 * which the static block builds when the class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -1849750454719642016L;

	/**
	 * Row indexes map directly onto this list, and getItems hands out the live list, so callers
	 * that change it themselves must call refresh() afterwards.
	 */
	List<FileEntry> items = new ArrayList<>();
	/**
	 * These headers are in a fixed order, and their count sets the column count.
	 */
	String[] columnNames = { FileColumn.FILETYPE.getLabel(),
							 FileColumn.FILEPATH.getLabel(),
							 FileColumn.FILENAME.getLabel(),
							 FileColumn.FILEEXT.getLabel(),
							 FileColumn.ID.getLabel(),
							 FileColumn.OUTPUTNAME.getLabel(),
							 FileColumn.POSITION.getLabel(),
							 FileColumn.STATUS.getLabel(),
							 FileColumn.STATE.getLabel(),
							 FileColumn.COMMENT.getLabel() };

	Class<?>[] columnClasses = { FileColumn.FILETYPE.getValueClass(),
							     FileColumn.FILEPATH.getValueClass(),
							     FileColumn.FILENAME.getValueClass(),
							     FileColumn.FILEEXT.getValueClass(),
							     FileColumn.ID.getValueClass(),
							     FileColumn.OUTPUTNAME.getValueClass(),
								 FileColumn.POSITION.getValueClass(),
								 FileColumn.STATUS.getValueClass(),
								 FileColumn.STATE.getValueClass(),
							     FileColumn.COMMENT.getValueClass() };

	final TableConfig config;

	FileTableModel(TableConfig cfg) {
		config = cfg; }

	public void refresh() { fireTableDataChanged(); }

	/**
	 * Both bounds are inclusive row indexes.
	 */
	public void updateRows(int begin, int end) { fireTableRowsUpdated(begin, end); }

	/**
	 * Later rows shift down by one, so the whole table is reported as changed rather than a single
	 * row deleted.
	 */
	public void removeItem(int nr) {
		items.remove(nr);
		fireTableDataChanged(); }

	public int getRowCount() { return items.size(); }

	public int getColumnCount() { return columnNames.length; }

	/**
	 * The property shown in a column depends on the order of TableConfig.columns. An out-of-range
	 * row or any other exception is logged and yields null.
	 */
	public Object getValueAt(int row, int col) {
		Object obj = null;
		try {
			switch(TableConfig.columns[col]) {
				case ID:		obj = items.get(row).getId(); break;
				case FILETYPE:	obj = items.get(row).getFileType(); break;
				case FILEPATH:	obj = items.get(row).getFilePath(); break;
				case FILENAME:	obj = items.get(row).getFileName(); break;
				case FILEEXT:	obj = items.get(row).getFileExt(); break;
				case COMMENT: 	obj = items.get(row).getComment(); break;
				case OUTPUTNAME:obj = items.get(row).getOutputName(); break;
				case POSITION:  obj = items.get(row).getPosition(); break;
				case STATE:		obj = items.get(row).getState(); break;
				case STATUS:	obj = items.get(row).getStatus(); break;
			}
			return obj;

		} catch(Exception e) {
			Log.logger.error(messages[0] + e.toString());
		}
		return null;
	}

	public List<FileEntry> getItems() { return items; }
	public FileEntry getItem(int row) { return items.get(row); }
	/**
	 * The new item is appended, so its index is the old size; for example, with three items the
	 * new row is 2.
	 */
	public int addItem(FileEntry fe) {

		items.add(fe);
		int row = getRowCount()-1;
		fireTableDataChanged();
		return row;
	}

	@Override
	public String getColumnName(int col) { return columnNames[col]; }

	@Override
	public Class<?> getColumnClass(int col) { return getValueAt(0, col).getClass(); }

	@Override
	public boolean isCellEditable(int row, int col) { return false; } // no cell is editable

	@Override
	public void setValueAt(Object value, int row, int col) {
		try {
			boolean updated = false;

			switch(TableConfig.columns[col]) {
				case ID:		items.get(row).setId((int)value); updated = true; break;
				case FILETYPE:	items.get(row).setFileType((FileKind)value); updated = true; break;
				case FILEPATH:	items.get(row).setFile((String)value); updated = true; break;
				case FILENAME:	items.get(row).setFile((String)value); updated = true; break;
				case FILEEXT:	items.get(row).setFile((String)value); updated = true; break;
				case COMMENT: 	items.get(row).setComment((String)value); updated = true; break;
				case OUTPUTNAME:items.get(row).setOutputName((String)value); updated = true; break;
				case POSITION:  items.get(row).setPosition((String)value); updated = true; break;
				case STATUS:	items.get(row).setStatus((int)value); updated = true; break;
				case STATE:		items.get(row).setState((int)value); updated = true; break;
			}
			if(updated) { fireTableRowsUpdated(row, col); }

		} catch(Exception e) {
			Log.logger.error(messages[1] + e.toString());
		}
	}

	/**
	 * Index 0 prefixes read errors and index 1 prefixes write errors.
	 */
	private static final String[] messages;
	// decodes the packed string table: the first chunk has a fixed length, every further chunk is preceded by its length
	static {
		String[] strings = new String[2];
		int count = 0;
		String data = "";
		// The first chunk's length is fixed at 22 characters; each later length is read from the
		// character just before its chunk.
		int chunkLength = '\u0016';
		int pos = 0;
		while(true) {
			strings[count++] = decode(data.substring(pos, pos + chunkLength), 88);
			pos += chunkLength;
			if(pos >= data.length()) { break; }
			// For example, after the first chunk pos is 22, the character there gives the next
			// length, and the chunk starts at 23.
			chunkLength = data.charAt(pos);
			pos++;
		}
		messages = strings;
	}

	/**
	 * Each character is XORed with base XOR a key that cycles through seven values by position.
	 */
	private static String decode(String chunk, int base) {
		char[] chars = chunk.toCharArray();
		for(int j = 0; j < chars.length; j++) {
			int key;
			switch(j % 7) {
				case 0:  key = 74;  break;
				case 1:  key = 81;  break;
				case 2:  key = 109; break;
				case 3:  key = 36;  break;
				case 4:  key = 20;  break;
				case 5:  key = 16;  break;
				default: key = 127; break;
			}
			// For j = 8, j % 7 is 1, so the key is 81 and the mask is 88 ^ 81 = 9.
			chars[j] = (char)(chars[j] ^ (base ^ key));
		}
		return new String(chars).intern();
	}

}
