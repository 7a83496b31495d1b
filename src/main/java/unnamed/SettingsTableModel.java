package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private String[] columnNames;
	private Object[][] rows;

	final AppSettings settings;

	SettingsTableModel(AppSettings settings) {

		this.settings = settings;

		columnNames = new String[] { texts[17], texts[25], texts[20], texts[16], texts[2] };
		rows = new Object[][] {
		{ texts[23], texts[0],  texts[21], new Integer(5),  new Boolean(false) },
		{ texts[7],  texts[10], texts[1],  new Integer(3),  new Boolean(true)  },
		{ texts[6],  texts[15], texts[19], new Integer(2),  new Boolean(false) },
		{ texts[11], texts[9],  texts[13], new Integer(20), new Boolean(true)  },
		{ texts[3],  texts[22], texts[14], new Integer(10), new Boolean(false) } };
	}

	@Override public int getColumnCount() { return columnNames.length; }
	@Override public int getRowCount()    { return rows.length; }

	@Override public String getColumnName(int col) { return columnNames[col]; }
	@Override public Object getValueAt(int row, int col) { return rows[row][col]; }

	@Override public Class<? extends Object> getColumnClass(int col) { return getValueAt(0, col).getClass(); }
	@Override public boolean isCellEditable(int row, int col) {

		if(col < 2) { return false; }
		return true;
	}

	@Override public void setValueAt(Object value, int row, int col) {

		if(settings.debug) { System.out.println(texts[24] + row + "" + col + texts[12] + value + texts[18] + value.getClass() + ""); }

		rows[row][col] = value;
		fireTableCellUpdated(row, col);

		if(settings.debug) { System.out.println(texts[8]); dumpRows(); }
	}

	private void dumpRows() {

		int rowCount = getRowCount(), colCount = getColumnCount();

		for(int j = 0; j < rowCount; j++) {

			System.out.print(texts[26] + j + "");

			for(int k = 0; k < colCount; k++) { System.out.print(texts[5] + rows[j][k]); }

			System.out.println();
		}
		System.out.println(texts[4]);
	}

	private static final String[] texts;
	// decodes the two packed string tables: the first chunk of each has a fixed length, every further chunk is preceded by its length
	static {
		String[] strings = new String[27];
		int count = 0;
		String data = "";
		int chunkLength = '\u0005';
		int pos = 0;
		while(true) {
			strings[count++] = decode(data.substring(pos, pos + chunkLength), 52);
			pos += chunkLength;
			if(pos >= data.length()) { break; }
			chunkLength = data.charAt(pos);
			pos++;
		}
		data = "";
		chunkLength = '\t';
		pos = 0;
		while(true) {
			strings[count++] = decode(data.substring(pos, pos + chunkLength), 114);
			pos += chunkLength;
			if(pos >= data.length()) { break; }
			chunkLength = data.charAt(pos);
			pos++;
		}
		texts = strings;
	}

	private static String decode(String chunk, int base) {
		char[] chars = chunk.toCharArray();
		for(int j = 0; j < chars.length; j++) {
			int key;
			switch(j % 7) {
				case 0:  key = 49;  break;
				case 1:  key = 19;  break;
				case 2:  key = 127; break;
				case 3:  key = 31;  break;
				case 4:  key = 77;  break;
				case 5:  key = 79;  break;
				default: key = 54;  break;
			}
			chars[j] = (char)(chars[j] ^ (base ^ key));
		}
		return new String(chars).intern();
	}
}
