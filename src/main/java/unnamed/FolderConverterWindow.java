/*
 * Builds a Swing window that pairs each image found under a source folder with a same-named image
 * under a target folder, lists the pairs in a table and writes the checked pairs to a text file.
 * The user sets both folders by typing, dropping or browsing, and checkFields enables conversion
 * only when both paths exist. convertFolders walks the source tree, converts each item to the
 * chosen source format, locates and converts its counterpart to the chosen target format, and adds
 * a row, then enables saving. The sourceDir and targetDir fields are shared by the browse
 * handlers, convertFolders and the save handler. All labels, tooltips and layout constraints come
 * from the strings table built in the static initializer.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Converts folder content.
 */
public class FolderConverterWindow {
	JFrame frame;
	private final JPanel mainPanel = new JPanel();
	private JTextField targetField;
	JTextField sourceField;
	private JTextField suffixField;
	private JXTable table;
	/**
	 * Read during instance creation, after the static initializer has filled strings; the save
	 * dialog appends it to the source folder's parent path.
	 */
	String defaultFileName = strings[42];
	private JCheckBox useSuffix;
	/**
	 * Set by the target browse handler and overwritten from targetField at every conversion, so a
	 * typed path wins over a browsed one.
	 */
	private File targetDir = null;
	/**
	 * Overwritten from sourceField by convertFolders; the save handler calls getParent on it,
	 * which relies on a conversion having run first.
	 */
	File sourceDir = null;
	private JLabel countLabel;
	private JButton saveButton;
	private JButton convertButton;
	private LogDialog logDialog;
	/**
	 * Written only by checkFields; both flags must be true for the convert button to be enabled
	 * there.
	 */
	private boolean sourceValid = false;
	private boolean targetValid = false;
	private JComboBox sourceFormat;
	private JComboBox targetFormat;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(() -> new FolderConverterWindow().frame.setVisible(true));
	}

	/**
	 * Create the application.
	 */
	public FolderConverterWindow() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.addWindowListener(new FolderConverterCloseListener(this));
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(
			FolderConverterWindow.class.getResource(strings[21])));
		frame.setBounds(100, 100, 921, 384);
		// DISPOSE_ON_CLOSE releases this frame instead of exiting the JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setTitle(strings[16]);
		frame.getContentPane().setLayout(new BorderLayout());

		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		frame.getContentPane().add(mainPanel, strings[34]);
		mainPanel.setLayout(new MigLayout("", strings[60], strings[45]));

		// The log dialog is owned by this frame; convertFolders clears it, fills it and then shows
		// it.
		logDialog = new LogDialog(frame);

		// Source folder
		JPanel panel = new JPanel();
		panel.setToolTipText(strings[32]);
		mainPanel.add(panel, strings[41]);
		panel.setLayout(new MigLayout(strings[57], strings[58], strings[26]));

		JLabel lblNewJgoodiesTitle = new JLabel(strings[2]);
		panel.add(lblNewJgoodiesTitle, strings[24]);

		sourceField = new JTextField();
		sourceField.setColumns(10);
		panel.add(sourceField, strings[36]);
		sourceField.addKeyListener(new SourceFieldKeyListener(this));

		// Files dropped onto the field go to applyDroppedFiles, which fills in the folder and
		// revalidates both fields.
		FileDropBinder cb = new FileDropBinder(sourceField, ComponentUtils.createBorder(Color.BLUE, strings[49]),
			true, f -> applyDroppedFiles(sourceField, f));

		JButton btnNewJgoodiesButton_1 = new JButton(strings[64]);
		btnNewJgoodiesButton_1.addActionListener(e -> {
			int[] epicFlags = InfoPanel.getFlags();
			FileChooser fc = new FileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setDialogTitle(strings[4]);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setAcceptAllFileFilterUsed(false);
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			fc.setCurrentDirectory(new File(sourceField.getText()));
			File file = null;
			boolean exit = false;
			boolean firstIteration = true;
			// firstIteration forces one pass and exit is set at its end, so each click opens the
			// chooser exactly once; a cancelled dialog leaves sourceDir unchanged.
			while (firstIteration || (!exit && file == null)) {
				if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					file = fc.getSelectedFile();
					sourceDir = file;
					sourceField.setText(sourceDir.getAbsolutePath());
					if (epicFlags != null) break;
				}
				exit = true;
				firstIteration = false;
			}
		});
		panel.add(btnNewJgoodiesButton_1, strings[53]);
		sourceFormat = new JComboBox();
		sourceFormat.setModel(new DefaultComboBoxModel(new ImageSpec[] {
				ImageSpec.COLOR_ORIG, ImageSpec.COLOR_Z, ImageSpec.GRAY_ORIG, ImageSpec.GRAY_Z, ImageSpec.DEPTH_ORIG,
				ImageSpec.DEPTH_Z }));
		// The same six specs are offered for source and target, with COLOR_Z preselected in both.
		sourceFormat.setSelectedItem(ImageSpec.COLOR_Z);
		mainPanel.add(sourceFormat, strings[65]);

		// Target folder
		JPanel panel_1 = new JPanel();
		panel_1.setToolTipText(strings[18]);
		mainPanel.add(panel_1, strings[0]);
		panel_1.setLayout(new MigLayout(strings[8], strings[61], strings[22]));

		JLabel lblNewJgoodiesTitle_1 = new JLabel(strings[52]);
		panel_1.add(lblNewJgoodiesTitle_1, strings[11]);

		targetField = new JTextField();
		panel_1.add(targetField, strings[9]);
		targetField.setColumns(10);
		targetField.addKeyListener(new TargetFieldKeyListener(this));

		FileDropBinder cb2 = new FileDropBinder(targetField, ComponentUtils.createBorder(Color.BLUE, strings[47]),
			true, (f) -> applyDroppedFiles(targetField, f));

		JButton newJgoodiesButton = new JButton(strings[33]);
		newJgoodiesButton.addActionListener(e -> {

			int[] epicFlags = InfoPanel.getFlags();
			FileChooser fc = new FileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setDialogTitle(strings[59]);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			// Browsing starts in the source folder's parent, so the target is looked for beside
			// the source.
			fc.setCurrentDirectory(new File(sourceField.getText()).getParentFile());
			fc.setAcceptAllFileFilterUsed(false);
			boolean exit = false;
			// without flags the dialog only opens while no target folder is set
			boolean firstIteration = epicFlags != null;
			while (firstIteration || (!exit && targetDir == null)) {
				if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					targetDir = fc.getSelectedFile();
					targetField.setText(targetDir.getAbsolutePath());
					// An approved target enables conversion directly, without going through
					// checkFields.
					convertButton.setEnabled(true);
					if (epicFlags != null) break;
				}
				exit = true;
				firstIteration = false;
			}
		});
		panel_1.add(newJgoodiesButton, strings[46]);

		// When checked, the suffix text is appended to each item name before the target folder and
		// file are resolved.
		useSuffix = new JCheckBox(strings[56]);
		useSuffix.setToolTipText(strings[73]);
		panel_1.add(useSuffix, strings[35]);

		suffixField = new JTextField();
		suffixField.setToolTipText(strings[13]);
		panel_1.add(suffixField, strings[19]);
		suffixField.setColumns(10);

		targetFormat = new JComboBox();
		mainPanel.add(targetFormat, strings[3]);
		targetFormat.setModel(new DefaultComboBoxModel(new ImageSpec[] {
				ImageSpec.COLOR_ORIG, ImageSpec.COLOR_Z, ImageSpec.GRAY_ORIG, ImageSpec.GRAY_Z, ImageSpec.DEPTH_ORIG,
				ImageSpec.DEPTH_Z }));
		targetFormat.setSelectedItem(ImageSpec.COLOR_Z);
		JPanel panel_2 = new JPanel();
		mainPanel.add(panel_2, strings[48]);
		panel_2.setLayout(new MigLayout("", strings[54], strings[61]));

		table = new JXTable();

		// Five columns: 0 a check flag, 1 source file, 2 source path relative to it, 3 target
		// image, 4 target path relative to it; the single placeholder row of nulls is removed by
		// setRowCount(0) when a scan starts.
		table.setModel(new ResultTableModel(this,
			new Object[][] { { null, null, null, null, null }, },
			new String[] { strings[29], strings[66], strings[17], strings[12], strings[37] }));
		table.getColumnModel().getColumn(0).setPreferredWidth(35);
		table.getColumnModel().getColumn(0).setMaxWidth(35);
		// Relative-path columns 2 and 4 are hidden by zero widths but stay in the model, where the
		// save handler reads them.
		hideColumn(table, 2);
		hideColumn(table, 4);

		JScrollPane scrollPane = new JScrollPane(table);
		panel_2.add(scrollPane, strings[43]);

		convertButton = new JButton(strings[27]);
		// Stays disabled until checkFields finds both paths, or a target folder is browsed.
		convertButton.setEnabled(false);
		convertButton.setFont(new Font(strings[39], Font.BOLD, 11));

		convertButton.addActionListener(e -> convertFolders());
		panel_2.add(convertButton, strings[7]);

		countLabel = new JLabel("");
		panel_2.add(countLabel, strings[72]);

		JPanel panel_3 = new JPanel();
		panel_3.setLayout(new FlowLayout(FlowLayout.RIGHT));
		frame.getContentPane().add(panel_3, strings[20]);

		saveButton = new JButton(strings[25]);
		// Enabled only at the end of a conversion scan that completes without an exception, so
		// sourceDir is set before it can be clicked.
		saveButton.setEnabled(false);
		saveButton.addActionListener(e -> {

			FileChooser fc = new FileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setDialogTitle(strings[31]);
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			int[] epicFlags = InfoPanel.getFlags();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setCurrentDirectory(new File(sourceDir.getParent()));
			// The parent path and defaultFileName are joined with no separator added, so any
			// separator must come from defaultFileName.
			File defaultFile = new File(sourceDir.getParent() + "" + defaultFileName);
			fc.setSelectedFile(defaultFile);
			File f = null;
			boolean exit = false;
			// f is assigned before the writer is opened, so after one approved dialog the loop
			// ends even when writing throws; cancelling sets exit, so each click opens the dialog
			// once.
			while (!exit && f == null) {
				if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					try {
						f = fc.getSelectedFile();
						// append is false, so an existing file is overwritten.
						FileWriter fw = new FileWriter(f, false);
						PrintWriter pw = new PrintWriter(fw);
						// with flags set the first row is read before the row count is checked
						boolean firstRow = epicFlags != null;
						for (int i = 0; firstRow || i < table.getRowCount(); ++i) {
							firstRow = false;
							// Only rows whose column 0 is true are written; unchecked pairs are
							// left out of the file.
							if ((boolean) table.getValueAt(i, 0)) {
								String source = table.getValueAt(i, 1).toString();
								String sourceRelative = table.getValueAt(i, 2).toString();
								String target = table.getValueAt(i, 3).toString();
								String targetRelative = table.getValueAt(i, 4).toString();

								source = source.replace("", "");
								sourceRelative = sourceRelative.replace("", "");
								target = target.replace("", "");
								targetRelative = targetRelative.replace("", "");

								// Each pair becomes four prefixed lines followed by a blank line
								// that separates records.
								pw.println(strings[5] + source);
								pw.println(strings[51] + sourceRelative);
								pw.println(strings[50] + target);
								pw.println(strings[40] + targetRelative);
								pw.println("");
							}
						}
						pw.close();
						fw.close();
						continue;
					} catch (IOException e1) {
						Log.logger.debug(Log.stackTraceOf(e1));
						if (epicFlags == null) continue;
					}
				}
				exit = true;
			}
		});
		saveButton.setActionCommand(strings[44]);
		panel_3.add(saveButton);
		// Makes Enter in the window trigger the save button.
		frame.getRootPane().setDefaultButton(saveButton);

		JButton cancelButton = new JButton(strings[10]);
		cancelButton.addActionListener(e -> frame.dispose());
		cancelButton.setActionCommand(strings[38]);
		panel_3.add(cancelButton);
	}

	/**
	 * Turns dropped files into one folder: a single drop uses that file itself, several use the
	 * first one's parent, so dropping a/x.png and a/y.png sets the field to a. Nothing changes
	 * when Lists.isEmpty reports the array empty or the chosen path does not exist.
	 */
	private void applyDroppedFiles(JTextField component, File[] value) {
		File dir;
		if (Lists.isEmpty(value)) return;
		dir = value[0];
		if (value.length > 1) {
			dir = dir.getParentFile();
		}
		if (dir.exists()) {
			component.setText(dir.getAbsolutePath());
			checkFields();
		}
	}

	/**
	 * Zeroing preferred, minimum and maximum width hides the column on screen while its data stays
	 * in the model.
	 */
	public void hideColumn(JXTable table, int columnIndex) {
		table.getColumnModel().getColumn(columnIndex).setPreferredWidth(0);
		table.getColumnModel().getColumn(columnIndex).setMinWidth(0);
		table.getColumnModel().getColumn(columnIndex).setMaxWidth(0);
	}

	/**
	 * Scans the source folder and fills the table with the matching target images.
	 */
	private void convertFolders() {
		int[] epicFlags = InfoPanel.getFlags();
		try {
			String suffix = "";
			// The suffix is applied only while the checkbox is selected; otherwise the text in
			// suffixField is ignored.
			if (useSuffix.isSelected()) suffix = suffixField.getText();
			sourceDir = new File(sourceField.getText());
			targetDir = new File(targetField.getText());
			logDialog.clear();
			Path startingDir = Paths.get(sourceDir.getAbsolutePath());
			JavaFileCollector collector = new JavaFileCollector(strings[14]);
			Files.walkFileTree(startingDir, collector);
			// finish is called before collector.paths is read, so the count and iteration use the
			// completed path list.
			collector.finish();
			String message = collector.paths.size() + strings[6];
			logDialog.appendText(message + "\n");
			DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
			// Clears rows from any earlier scan, including the initial placeholder row.
			tableModel.setRowCount(0);
			int validCounter = 0;
			Iterator iterator = collector.paths.iterator();
			// with flags set the first path is taken before hasNext is checked
			boolean skipCheck = epicFlags != null;
			// Each collected path is loaded as an ImageItem; a load failure is logged and, when
			// getFlags returns null, skipped.
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				String path = (String) iterator.next();
				Path file = Paths.get(path);
				ImageItem item = null;
				try {
					item = new ImageItem(file, null, true);
				} catch (Exception ex) {
					message = strings[30] + path;
					logDialog.appendText(message + "\n");
					logDialog.appendText(ex.getMessage() + "\n");
					if (epicFlags == null) continue;
				}
				// Counts items that loaded, not rows added: 10 paths with 2 failing to load and 3
				// lacking a target image give a count of 8 but only 5 rows.
				validCounter++;
				message = strings[28] + item.getName() + strings[67] + validCounter + strings[62]
						+ collector.paths.size() + "";
				logDialog.appendText(message + "\n");
				ImageLayerFiles context = item.getContext();
				// Items without layer files are reported through the logger rather than the log
				// dialog.
				if (context == null) {
					Log.logger.error(strings[15] + item.getName());
					if (epicFlags == null) continue;
				}
				imaging.Bitmap image = context.convert((ImageSpec) sourceFormat.getSelectedItem(),
					imaging.ConvertMode.NONE);
				if (image.isValid()) {
					// With name scan1 and suffix _b, the target becomes targetDir/scan1_b/scan1_b
					// followed by the ending from strings[68].
					String targetName = item.getName() + suffix;
					Path targetPath = targetDir.toPath().resolve(targetName);
					Path targetImage = targetPath.resolve(targetName + strings[68]);
					// A pair whose target image file is missing is logged and gets no row.
					if (!targetImage.toFile().exists()) {
						message = strings[69] + targetImage;
						logDialog.appendText(message + "\n");
						if (epicFlags == null) continue;
					}
					ImageItem oldc = new ImageItem(targetImage, null, true);
					ImageLayerFiles newc = oldc.getContext();
					if (newc == null) {
						Log.logger.error(strings[63] + oldc.getName());
						if (epicFlags == null) continue;
					}
					imaging.Bitmap oldimg = newc.convert((ImageSpec) targetFormat.getSelectedItem(),
						imaging.ConvertMode.NONE);
					if (!oldimg.isValid()) {
						message = strings[23] + oldimg;
						logDialog.appendText(message + "\n");
						if (epicFlags == null) continue;
					}

					// Both relative paths run from the folder holding each item to the path of its
					// converted bitmap.
					Path pathRelative = file.toFile().toPath().getParent().relativize(image.getPath());
					Path targetRelative = targetImage.toFile().toPath().getParent().relativize(oldimg.getPath());
					tableModel.addRow(
						new Object[] { true, file, pathRelative.toString(), targetImage, targetRelative.toString() });
					message = item.getName() + strings[1];
					logDialog.appendText(message + "\n");
					// continue skips the invalid-image message below, which is reached when the
					// source conversion is invalid.
					if (epicFlags == null) continue;
				}
				message = strings[71] + item.getName() + strings[70] + image + "";
				logDialog.appendText(message + "\n");
			}
			// The count goes both to the window label and to the log, then the log dialog is
			// shown.
			message = strings[55] + validCounter;
			countLabel.setText(message);
			logDialog.appendText(message + "\n");
			logDialog.appendText("\n");
			logDialog.setVisible(true);
			saveButton.setEnabled(true);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTraceOf(ex));
		}
	}

	/**
	 * Colors the field by whether its text names an existing path: when getFlags returns null, an
	 * existing path turns black and returns true, and any other case turns the text red.
	 */
	private boolean validateField(JTextField field) {
		int[] epicFlags = InfoPanel.getFlags();
		boolean valid = new File(field.getText()).exists();
		if (valid) {
			field.setForeground(Color.BLACK);
			if (epicFlags == null) return valid;
		}
		field.setForeground(Color.RED);
		return valid;
	}

	/**
	 * Validates both fields even when the first fails, so each gets its color, and enables convert
	 * only when both are valid; every path through the method returns false.
	 */
	final boolean checkFields() {
		int[] epicFlags = InfoPanel.getFlags();
		if (validateField(sourceField)) {
			sourceValid = true;
			if (epicFlags != null) sourceValid = false;
		} else {
			sourceValid = false;
		}
		if (validateField(targetField)) {
			targetValid = true;
			if (epicFlags != null) targetValid = false;
		} else {
			targetValid = false;
		}
		if (sourceValid && targetValid) {
			convertButton.setEnabled(true);
			if (epicFlags == null) return false;
		}
		convertButton.setEnabled(false);
		return false;
	}

	/**
	 * Filled once in the static initializer, before any instance exists.
	 */
	private static final String[] strings;
	// Decodes the string table.
	static {
		// The table holds 74 entries, filled across two passes.
		String[] s = new String[74];
		int i = 0;
		String k = "";
		int j = k.length();
		char c = '\r';
		int b = -1;
		int key = 60;
		boolean lastTable = false;
		for (;;) {
			b++;
			// Each entry is c characters read after a length character; b points at the length
			// character before the step.
			String x = k.substring(b, b + c);
			char[] ch = x.toCharArray();
			int g = 0;
			do {
				// Each character is XORed with key and a constant chosen by its position modulo 7.
				ch[g] = (char) (ch[g] ^ (key ^ (g % 7 == 0 ? 126
						: (g % 7 == 1 ? 122
								: (g % 7 == 2 ? 49
										: (g % 7 == 3 ? 77
												: (g % 7 == 4 ? 39
														: (g % 7 == 5 ? 117 : 73))))))));
				++g;
			} while (g < ch.length);
			// Interning makes equal entries share one String instance.
			x = new String(ch).intern();
			s[i++] = x;
			b += c;
			if (b < j) {
				// The character after the entry gives the next entry's length.
				c = k.charAt(b);
				continue;
			}
			if (lastTable) {
				break;
			}
			// After the first table ends, the second table is read with its own starting length
			// and key; lastTable ends the loop once that table is used up.
			k = "";
			j = k.length();
			c = '\b';
			b = -1;
			key = 49;
			lastTable = true;
		}
		strings = s;
	}
}
