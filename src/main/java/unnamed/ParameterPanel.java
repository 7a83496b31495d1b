/*
 * Builds a Swing form panel laid out with MigLayout, holding type toggles, a description box with
 * name, quantity, value, status and path fields, a coordinate field, a five-column table and a row
 * of legend labels. Every layout constraint and most label texts are read by index from the static
 * strings array, which the static initializer fills once before any panel is built. The
 * constructor only assembles and configures components and attaches no listeners. main starts the
 * application by scheduling AppLauncher2 on the Swing event thread.
 */
package unnamed;

import geometry.Point2;
import geometry.Point32;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ParameterPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JTextField				valueField;
	private JTextField				pathField;
	private JTextField				nameField;
	
	/**
	 * Holds a reference to this panel, assigned as the constructor's first step.
	 */
	ParameterPanel self;
	/**
	 * Set to 400 at the end of the static initializer.
	 */
	private static int maxEntries;
	private JTextField quantityField;
	private JTable table;
	/**
	 * Indexed text table of 83 entries; the constructor depends on each index holding the
	 * constraint or caption it expects, so the order of decoded chunks must not change.
	 */
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		// One slot per decoded chunk; count is the next free slot, so an 84th chunk would throw
		// ArrayIndexOutOfBoundsException.
		String[] decoded = new String[83];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk is 17 chars long; each later chunk's length is read from the single char
		// just before it in data.
		char partLength = '\u0011';
		// Starts at -1 so the pos++ at the top of the loop lands on 0 for the first chunk, and on
		// the char after the length char for every later chunk.
		int pos = -1;
		int key = 75;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by index mod 7 and is XORed with key before
				// being applied; for index 0 in the first segment, 75 ^ 119 = 60, so that char is
				// XORed with 60.
				switch (index % 7) {
					case 0:
						mask = 119;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 69;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 38;
						break;
					default:
						mask = 52;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded texts share one instance.
			decoded[count++] = new String(chars).intern();
			// Moves pos to the length char of the next chunk; when that char exists, it becomes
			// partLength and the loop's pos++ steps past it.
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// Data runs out twice: after the first segment the state is reset to the second
			// segment with chunk length 19 and key 89, and after the second the loop ends.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0013';
			pos = -1;
			key = 89;
			secondPart = true;
		}
		// The array is published only after both segments are decoded.
		strings = decoded;
		maxEntries = 400;
	}

	/**
	 * Create the panel.
	 */
	public ParameterPanel() {

		self = this;
		setLayout(new MigLayout(strings[43], strings[31], strings[13]));
		
		JPanel typedBox = new JPanel();
		add(typedBox, strings[80]);
		typedBox.setLayout(new MigLayout(strings[7], strings[42], strings[54]));
		
		JPanel typed1 = new JPanel();
		typedBox.add(typed1, strings[56]);
		
		// Toggle buttons here and below are created with empty text.
		JToggleButton redBox = new JToggleButton("");
		typed1.add(redBox);
		
		JPanel typeButtons = new JPanel();
		typedBox.add(typeButtons, strings[55]);
		typeButtons.setLayout(new MigLayout("", strings[22], strings[73]));
		
		JToggleButton toggle = new JToggleButton("");
		typeButtons.add(toggle, strings[5]);
		
		JToggleButton toggle_1 = new JToggleButton("");
		typeButtons.add(toggle_1, strings[36]);
		
		JToggleButton toggle_2 = new JToggleButton("");
		typeButtons.add(toggle_2, strings[67]);
		
		JButton insert = new JButton("");
		typeButtons.add(insert, strings[51]);
		
		JCheckBox checkable = new JCheckBox(strings[37]);
		typedBox.add(checkable, strings[60]);
		
		JPanel descriptionBox = new JPanel();
		descriptionBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(descriptionBox, strings[11]);
		descriptionBox.setLayout(new MigLayout("", strings[46], strings[64]));
		
		JPanel namedBox = new JPanel();
		descriptionBox.add(namedBox, strings[24]);
		namedBox.setLayout(new MigLayout(strings[7], strings[21], strings[33]));
		
		JLabel namedLabel = new JLabel(strings[38]);
		namedBox.add(namedLabel, strings[34]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		namedBox.add(nameField, strings[30]);
		
		JPanel quantBox = new JPanel();
		descriptionBox.add(quantBox, strings[71]);
		quantBox.setLayout(new MigLayout(strings[7], strings[19], strings[65]));
		
		JLabel quantLabel = new JLabel(strings[3]);
		quantBox.add(quantLabel, strings[20]);
		
		quantityField = new JTextField();
		quantityField.setColumns(10);
		quantBox.add(quantityField, strings[17]);
		
		JPanel valueBox = new JPanel();
		descriptionBox.add(valueBox, strings[45]);
		valueBox.setLayout(new MigLayout(strings[7], strings[19], strings[1]));
		
		JPanel buttonRow = new JPanel();
		valueBox.add(buttonRow, strings[59]);
		buttonRow.setLayout(new MigLayout(strings[7], strings[50], strings[12]));
		
		JLabel valueLabel = new JLabel(strings[68]);
		// The result is kept until the end of the constructor, where a null value triggers the
		// DynamicTouch call.
		String s1 = SessionTokens.getString();
		buttonRow.add(valueLabel, strings[76]);
		
			// Drawn as a bare icon: no border, margin, focus ring or filled background, and
			// selection switches to the selected icon.
			JToggleButton toggleButton_1 = new JToggleButton("");
			buttonRow.add(toggleButton_1, strings[44]);
			toggleButton_1.setHorizontalTextPosition(SwingConstants.LEFT);
			toggleButton_1.setHorizontalAlignment(SwingConstants.RIGHT);
			toggleButton_1.setMargin(new Insets(0, 0, 0, 0));
			toggleButton_1.setBorderPainted(false);
			toggleButton_1.setFocusPainted(false);
			toggleButton_1.setContentAreaFilled(false);
			toggleButton_1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			toggleButton_1.setIcon(IconLoader.getIcon(strings[27], strings[79], 16));
			toggleButton_1.setSelectedIcon(IconLoader.getIcon(strings[0], strings[14], 16));
		
		valueField = new JTextField();
		
		valueBox.add(valueField, strings[15]);
		valueField.setColumns(10);
		
		JPanel statusBox = new JPanel();
		descriptionBox.add(statusBox, strings[52]);
		statusBox.setLayout(new MigLayout(strings[7], strings[19], strings[18]));
		
		JPanel buttonRow2 = new JPanel();
		statusBox.add(buttonRow2, strings[59]);
		buttonRow2.setLayout(new MigLayout(strings[7], strings[8], strings[61]));
		
		JLabel statusLabel = new JLabel(strings[53]);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		buttonRow2.add(statusLabel, strings[28]);
		
		JToggleButton toggleButton = new JToggleButton("");
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		toggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton.setFocusPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setBorderPainted(false);
		toggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleButton.setIcon(IconLoader.getIcon(strings[0], strings[40], 16));
		toggleButton.setSelectedIcon(IconLoader.getIcon(strings[0], strings[74], 16));
		buttonRow2.add(toggleButton, strings[72]);
		
		// Prefilled with text from the table; unlike the other text inputs it gets a grey line
		// border.
		JTextArea statusField = new JTextArea();
		
		statusField.setText(strings[26]);
		statusField.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		statusBox.add(statusField, strings[15]);
		
		JPanel fileBrowse = new JPanel();
		descriptionBox.add(fileBrowse, strings[69]);
		fileBrowse.setLayout(new MigLayout(strings[7], strings[19], strings[2]));
		
		
		fileBrowse.add(new JLabel(strings[62]), strings[9]);
		
		
		pathField = new JTextField();
		pathField.setColumns(10);
		fileBrowse.add(pathField, strings[81]);
		
		JButton browseBtn = new JButton(strings[23]);
		fileBrowse.add(browseBtn, strings[32]);
		
		
		JPanel coordinateBox = new JPanel();
		add(coordinateBox, strings[29]);
		coordinateBox.setLayout(new MigLayout("", strings[19], strings[65]));
		
		coordinateBox.add(new JLabel(strings[70]), strings[47]);
		
		// Preset with a sample point of 500480.123, 600879.345 and 7000.678.
		CoordinateField geoNo = new CoordinateField(Messages.title,false,FieldType.POSITION3,ButtonState.ENABLED,null);
		coordinateBox.add(geoNo,strings[15]);
		geoNo.setValue((Point2) new Point32(500480.123, 600879.345,7000.678));
		
		JPanel tablePanel = new JPanel();
		add(tablePanel, strings[6]);
		tablePanel.setLayout(new MigLayout("", strings[46], strings[46]));
		
		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, strings[59]);
		
		table = new JTable();
		// Only one cell or row can be selected at a time, and selection is per cell rather than
		// per whole row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model receives this panel plus four initial rows of five cells each; the five column
		// headers come from the string table.
		table.setModel(new ParameterTableModel(this,
			new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				strings[39], strings[4], strings[77], strings[10], strings[35]
			}
		));
		// Equal preferred, minimum and maximum widths pin column 0 at 25 px.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		// Column 4 cannot be resized by the user and stays between 25 and 40 px.
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		JPanel legendPanel = new JPanel();
		add(legendPanel, strings[41]);
		legendPanel.setLayout(new MigLayout("", strings[16], strings[66]));
		
		// The same variable is reused for five legend labels; each add keeps the label it was
		// given, so reassignment loses nothing.
		JLabel lblStatus = new JLabel(strings[75]);
		legendPanel.add(lblStatus, strings[47]);
		
		lblStatus = new JLabel(strings[25]);
		legendPanel.add(lblStatus, strings[48]);
		
		lblStatus = new JLabel(strings[57]);
		legendPanel.add(lblStatus, strings[58]);
		
		lblStatus = new JLabel(strings[78]);
		legendPanel.add(lblStatus, strings[63]);
		
		lblStatus = new JLabel(strings[49]);
		legendPanel.add(lblStatus, strings[82]);
		

		// Installs a two-element DynamicTouch array whose elements are both null.
		if (s1 == null){
			DynamicTouch.setDTouch(new DynamicTouch[2]);
		}
	}
	
	/**
	 * invokeLater queues AppLauncher2 as a Runnable on the event dispatch thread, so main returns
	 * at once and the UI is built on that thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher2());
	}
}
