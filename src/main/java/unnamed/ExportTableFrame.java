/*
 * Shows a window with a table of features against distributions, lets the user hide distribution
 * columns with checkboxes, and exports the table to a file chosen in a save dialog; main can
 * instead write the same kind of table directly from the command line. Both the window and
 * writeTableFile get each availability mark by calling DocumentFormat.configure for a distribution
 * and then Feature.isAvailable, so that pair must always run in that order. The constructor builds
 * an empty table, and initTableModel must run before columns or checkboxes exist. All labels,
 * layout constraints and messages come from the strings array filled by the static initializer.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ExportTableFrame extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;
	public Style headerStyle;
	public Style bodyStyle;
	public Style noteStyle;
	
	private HeaderPanel toolbarPanel;
	
	private JPanel actionPanel;
	private JPanel columnCheckPanel;
	private JButton exportButton;
	
	/**
	 * Starts as CANCEL_OPTION, and cancel() sets it back to that value before hiding the window.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	public String selectedPath = ""; //$NON-NLS-1$
	
	/**
	 * Registered in the constructor on the root pane, so Escape acts exactly like the Cancel
	 * button.
	 */
	ActionListener escapeAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	};
	
	private JXTable table;
	private JScrollPane tableScrollPane;
	
	/**
	 * Alias of this frame, used for validate and toFront calls.
	 */
	private ExportTableFrame me;
	/**
	 * Indexed by table column, so distribution i has its checkbox at i + 2. Slots 0 and 1 (key and
	 * label columns) stay null because those columns cannot be toggled.
	 */
	private JCheckBox[] columnCheckBoxes;
	
	public ExportTableFrame() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		me = this;
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires Escape even while focus is inside the table or on a
		// checkbox.
		this.getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(ExportTableFrame.class.getResource(strings[17])));
		addWindowListener(new FrameCloseListener(this));
		this.setTitle(strings[54]);
		this.setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[49], strings[50])); //$NON-NLS-1$
		toolbarPanel = new HeaderPanel();
		getContentPane().add(toolbarPanel, strings[11]);
		columnCheckPanel = new JPanel();
		columnCheckPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(columnCheckPanel, strings[24]);
		columnCheckPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		tableScrollPane = new JScrollPane();
		getContentPane().add(tableScrollPane, strings[25]);
		
		table = new JXTable();
		tableScrollPane.setViewportView(table);
		actionPanel = new JPanel();
		
		actionPanel.setBorder(null);
		getContentPane().add(actionPanel, strings[4]);
		actionPanel.setLayout(new MigLayout(strings[32], strings[1], strings[51]));
		JPanel buttonsPanel = new JPanel();
		actionPanel.add(buttonsPanel, strings[39]);
		buttonsPanel.setLayout(new MigLayout(strings[36], strings[30], strings[27]));
		
		JButton cancelButton = new JButton(strings[20]);
		cancelButton.setActionCommand(strings[6]);
		cancelButton.setIcon(IconLoader.load(strings[21], strings[35], 16));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				cancel();
			}
		});
		
		buttonsPanel.add(cancelButton, strings[33]);
		
		exportButton = new JButton(strings[18]);
		exportButton.setFont(new Font(strings[47], Font.BOLD, 11));
		exportButton.setActionCommand(strings[40]);
		exportButton.setIcon(IconLoader.load(strings[52], strings[44], 16));
		exportButton.addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				onExportClicked();
			}
		});
		
		// Makes Enter trigger the export.
		this.getRootPane().setDefaultButton(exportButton);
		
		buttonsPanel.add(exportButton, strings[55]);
	}
	
	/**
	 * Builds a new model: key column, label column, then one column per Distribution.values()
	 * entry in that order. An unchecked distribution keeps its model column and is only narrowed
	 * to zero width, so model indexes stay aligned with checkbox indexes.
	 */
	final void initTableModel() {
		
		DefaultTableModel model = new DefaultTableModel(0, 0);
		
		columnCheckBoxes = new JCheckBox[Distribution.values().length + 2];
		// cbi is 1 after the two fixed columns, so the first distribution's checkbox lands at
		// index 2, matching its model column.
		int cbi = 0; // index of checkboxes for setting visibility+size
		
		model.addColumn(strings[26]);
		cbi++;
		model.addColumn(strings[42]);
		// Only decides which checkboxes start selected; column order still follows
		// Distribution.values().
		final Distribution[] COLUMN_SORTING_ORDER = { Distribution.DISCOVERPLUS, Distribution.STANDARD, Distribution.EXPERT, Distribution.EDFAVANCEE };
		for (Distribution edition : Distribution.values()) {
			cbi++;
			boolean selected = false;
			for (Distribution ed : COLUMN_SORTING_ORDER) {
				if (edition.equals(ed)) {
					selected = true;
					break;
				}
			}
			columnCheckBoxes[cbi] = new JCheckBox(edition.getDisplayName());
			columnCheckBoxes[cbi].setSelected(selected);
			// The listener gets cbi so a toggle targets the matching column index.
			columnCheckBoxes[cbi].addActionListener(new ColumnToggleListener(this, cbi));
			columnCheckPanel.add(columnCheckBoxes[cbi]);
			model.addColumn(edition.getDisplayName());
		}
		
		// Length is distributions plus two. With six distributions, index 0 holds the key, 1 the
		// label and 2 to 7 the marks. The array is reused for every row; DefaultTableModel.addRow
		// copies it into a new row vector.
		String[] rowValues = new String[Distribution.values().length + 2];
		
		for (Feature u : Feature.values()) {
			int idx = 0;
			rowValues[idx] = u.getKey();
			idx++;
			rowValues[idx] = u.getLabel();
			
			for (Distribution edition : Distribution.values()) {
				
				// isAvailable takes no distribution, so its answer reflects the distribution
				// configured just before it.
				DocumentFormat.configure(edition);
				if (edition.equals(Distribution.EXPERT)) {
					if (u == Feature.ExportFormat_STEP) {
						System.out.println(true);
					}
				}
				idx++;
				rowValues[idx] = (u.isAvailable() ? strings[14] : ""); //$NON-NLS-1$
			}
			model.addRow(rowValues);
		}
		
		table.setModel(model);
		
		// Key column 100 to 200 wide (preferred 150), label column 150 to 250 (preferred 200);
		// distribution columns get preferred 70 and max 100, or zero if unchecked.
		TableColumn idxColumn = table.getColumnModel().getColumn(0);
		final int IDX_COL_MAX_WIDTH = 200;
		idxColumn.setMinWidth(100);
		idxColumn.setMaxWidth(IDX_COL_MAX_WIDTH);
		idxColumn.setPreferredWidth(150);
		final int CONTAINMENT_COL_MAX_WIDTH = 250;
		TableColumn nameColumn = table.getColumnModel().getColumn(1);
		nameColumn.setMinWidth(150);
		nameColumn.setMaxWidth(CONTAINMENT_COL_MAX_WIDTH);
		nameColumn.setPreferredWidth(200);
		final int OTHER_COLUMNS_MAX_WIDTH = 100;
		final int OTHER_COLUMNS_PREFERRED_WIDTH = 70;
		for (int i = 2; i < 2 + Distribution.values().length; i++) {
			setColumnWidths(i, OTHER_COLUMNS_PREFERRED_WIDTH, OTHER_COLUMNS_MAX_WIDTH);
		}
		
		exportButton.setEnabled(true);
		me.validate();
		me.toFront();
	}
	
	/**
	 * Sets min and preferred width to pw and max to mw, or all three to 0 when the column's
	 * checkbox is unchecked; for example column 3 unchecked with 70 and 100 ends as 0, 0, 0. It
	 * prints to stderr and returns for a null checkbox slot, such as index 0 or 1, or an index
	 * greater than the column count.
	 */
	private void setColumnWidths(int ci, int pw, int mw) {
		
		final JCheckBox cb = columnCheckBoxes[ci];
		if (cb == null) {
			System.err.println(strings[58] + ci);
			return;
		}
		if (ci > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[23] + ci);
			return;
		}
		TableColumn col = table.getColumnModel().getColumn(ci);
		if (!columnCheckBoxes[ci].isSelected()) {
			pw = 0;
			mw = 0;
		}
		col.setMinWidth(pw);
		col.setMaxWidth(mw);
		col.setPreferredWidth(pw);
		
		me.validate();
	}
	
	private void refreshColumn(int ci, boolean selected) {
		TableColumn col = table.getColumnModel().getColumn(ci);
		selected = columnCheckBoxes[ci].isSelected();
		me.validate();
	}
	
	private void onExportClicked() {
		exportToCsv();
	}
	
	/**
	 * Hides the window instead of disposing it.
	 */
	final void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
	
	/**
	 * Writes the table without a window. An empty list selects every distribution; otherwise each
	 * name must equal a display name exactly, and columns follow the list's order. Slots not
	 * filled stay null and both loops stop at the first null. The file is created or truncated
	 * before names are checked, so a bad name leaves an empty file.
	 */
	public static void writeTableFile(String filePath, ArrayList<String> columnNames) throws FileNotFoundException, IllegalArgumentException {
		
		File file = new File(filePath);
		
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(file);
			
			Distribution[] distributions = new Distribution[Distribution.values().length];
			
			if (columnNames.isEmpty()) {
				distributions = Distribution.values();
				
			}
			else {
				int cplidx = 0;
				int checked = 0;
				for (String colName : columnNames) {
					for (Distribution d : Distribution.values()) {
						if (colName.equals(d.getDisplayName())) {
							distributions[cplidx] = d;
							cplidx++;
							break;
						}
					}
					// every requested column name must match a distribution
					checked++;
					// checked counts names seen and cplidx names matched, so they differ at the
					// first unmatched name. For ["STANDARD", "FOO"], after FOO checked is 2 and
					// cplidx 1, so it throws with "FOO".
					if (checked != cplidx) {
						throw new IllegalArgumentException(colName + strings[13]);
					}
				}
			}
			
			StringBuilder sbHeader = new StringBuilder(strings[10]);
			String delim = ""; //$NON-NLS-1$
			// The header starts with strings[10] and then adds each selected display name.
			for (Distribution edition : distributions) {
				if (edition == null) {
					break;
				}
				sbHeader.append(delim + edition.getDisplayName());
			}
			sbHeader.append(delim);
			
			pw.println(sbHeader.toString());
			
			for (Feature u : Feature.values()) {
				
				StringBuilder sbRow = new StringBuilder(""); //$NON-NLS-1$
				sbRow.append(u.getKey() + delim + u.getLabel());
				
				for (Distribution edition : distributions) {
					if (edition == null) {
						break;
					}
					// Same order as in initTableModel: configure first, then ask isAvailable; an
					// available cell gets strings[56].
					DocumentFormat.configure(edition);
					String rowVal = u.isAvailable() ? strings[56] : ""; //$NON-NLS-1$
					sbRow.append(delim + rowVal);
				}
				
				sbRow.append(delim);
				pw.println(sbRow.toString());
			}
		}
		finally {
			// Runs even when an IllegalArgumentException is thrown, so the file is closed.
			if (pw != null) {
				pw.close();
			}
		}
	}
	
	/**
	 * If the first argument equals strings[15], args[1] is the output path and the remaining
	 * arguments are upper-cased and de-duplicated in first-seen order, e.g. "expert EXPERT
	 * standard" becomes [EXPERT, STANDARD]. A missing path throws; write errors only print to
	 * stderr. Otherwise the look and feel is set and the UI starts.
	 */
	public static void main(String[] args) {
		
		if (args.length > 0 && args[0].equals(strings[15])) {
			
			if (args.length < 2) {
				throw new IllegalArgumentException(strings[9]);
			}
			
			String filePath = args[1];
			ArrayList<String> columns = new ArrayList<String>();
			for (int i = 0; i + 2 < args.length; i++) {
				if (!columns.contains(args[i + 2].toUpperCase())) {
					columns.add(args[i + 2].toUpperCase());
				}
			}
			try {
				writeTableFile(filePath, columns);
				System.out.println(strings[37] + filePath);
			}
			catch (FileNotFoundException e) {
				System.err.println(strings[28] + filePath);
			}
			catch (IllegalArgumentException iae) {
				System.err.println(iae.getMessage());
			}
			return;
		}
		
		Properties props = new Properties();
		props.put(strings[0], ""); //$NON-NLS-1$
		props.put(strings[2], strings[57]);
		props.put(strings[29], strings[5]);
		props.put(strings[12], strings[5]);
		props.put(strings[38], strings[53]);
		props.put(strings[16], strings[43]);
		props.put(strings[59], strings[45]);
		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[41]);
		}
		catch (Exception e) {
			// A look-and-feel failure is only logged at debug level and startup continues.
			Log.logger.debug(Log.stackTrace(e));
		}
		// invokeLater builds the Swing UI on the event dispatch thread.
		EventQueue.invokeLater(new AppStarter());
	}
	
	
	/**
	 * Preselects folder/suggestion+fileExt and returns null unless the dialog is approved. When
	 * the chosen name's extension differs from fileExt ignoring case, fileExt is appended: with
	 * ".abc", "report" becomes "report.abc", "report.ABC" is kept, and "data.txt" becomes
	 * "data.txt.abc".
	 */
	private File chooseExportFile(final Path exportFolder, final String exportSuggestion, final String fileExt) {
		
		final File file = exportFolder.resolve(exportSuggestion + fileExt).toFile();
		
		final FileChooser fileChooser = new FileChooser(exportFolder.toFile());
		
		fileChooser.setDialogTitle(Messages.getString(strings[46]));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setSelectedFile(file);
		
		File chosenFile = null;
		
		if (fileChooser.showOpenDialog(ExportTableFrame.this) == JFileChooser.APPROVE_OPTION) {
			chosenFile = fileChooser.getSelectedFile();
			if (!("." + FilenameUtils.getExtension(chosenFile.getName())).equalsIgnoreCase(fileExt)) {
				chosenFile = new File(chosenFile + fileExt);
			}
		}
		return chosenFile;
	}
	
	/**
	 * Starts the dialog in the folder named by system property strings[19]. An existing file needs
	 * confirmation and is deleted before writing; a failed delete shows an error and returns
	 * false.
	 */
	private boolean exportToCsv() {
		
		String desktop = System.getProperty(strings[19]);
		final Path exportFolder = Paths.get(desktop);
		final String exportSuggestion = strings[48];
		
		File chosenFile = chooseExportFile(exportFolder, exportSuggestion, strings[3]);
		if (chosenFile == null) {
			return false;
		}
		
		boolean deleted = true;
		if (chosenFile.exists()) {
			int result = JOptionPane.showConfirmDialog(this, strings[22], strings[31], JOptionPane.OK_CANCEL_OPTION);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			}
			try {
				deleted = chosenFile.delete();
			}
			catch (Exception ex) {
				deleted = false;
			}
		}
		
		if (!deleted) {
			JOptionPane.showMessageDialog(this, strings[7] + exportSuggestion +
					strings[34], strings[8], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		try {
			FileWriter fw = new FileWriter(chosenFile, false);
			PrintWriter pw = new PrintWriter(fw);
			
			String delim = ""; //$NON-NLS-1$
			final int rows = table.getRowCount();
			// Counts include zero-width columns, so columns unchecked in the panel are still
			// written.
			final int cols = table.getColumnCount();
			
			Object[] colHeads = new Object[table.getColumnCount()];
			Object[] rowHeads = new Object[table.getRowCount()];
			
			StringBuilder sbHeader = new StringBuilder();
			for (int colHead = 0; colHead < cols; colHead++) {
				String colName = table.getColumnName(colHead);
				sbHeader.append(colName + delim);
			}
			pw.println(sbHeader);
			
			for (int row = 0; row < rows; row++) {
				
				StringBuilder sbRow = new StringBuilder();
				for (int col = 0; col < cols; col++) {
					// getValueAt takes view indexes, so rows go out in the table's current sort
					// order. The cast holds because initTableModel stores only Strings.
					String val = (String) table.getValueAt(row, col);
					sbRow.append(val + delim);
				}
				pw.println(sbRow);
			}
			
			pw.close();
			fw.close();
			
			return true;
		}
		catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}
	
	private final int closeOperation = JFrame.DISPOSE_ON_CLOSE;
	
	/**
	 * Filled once by the static initializer and read by position everywhere in the class.
	 */
	private static final String[] strings;
	
	// Decodes the two packed string tables into the strings used by this class
	static {
		
		// Holds up to 60 entries, stored in the order the chunks are decoded.
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the next chunk; each later length is read from the character just before its
		// chunk, and offset++ steps past that character.
		char chunkLength = '\n';
		int offset = -1;
		outer:
		while (true) {
			// Each character is XORed with key XOR a mask chosen by position mod 7; position 8
			// gives 8 % 7 = 1, so mask 115. The first table uses key 73, the second key 69.
			int key = 73;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 67;
						break;
					default:
						mask = 20;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				// Interning makes equal decoded strings share one instance.
				String plain = new String(chars).intern();
				decoded[count++] = plain;
				offset += chunkLength;
				// stage is -1 for the first table and 0 for the second. In the first table, more
				// data means reading the next length and restarting outer with key 73. When the
				// first table runs out, data switches to the second table with offset -1 and a
				// first chunk length of 22. When the second table runs out, the outer loop ends.
				if (stage == 0) {
					if (offset < dataLength) {
						chunkLength = data.charAt(offset);
					}
					else {
						break outer;
					}
				}
				else {
					if (offset < dataLength) {
						chunkLength = data.charAt(offset);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0016';
					offset = -1;
				}
				key = 69;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		// Published only after every chunk is decoded.
		strings = decoded;
	}
	
}
