/*
 * Builds and shows a Swing window that loads a Tree from a path typed, browsed or dropped into its
 * top panel, reports the tree's total count and summary, and exports every record as one text line
 * per record. The constructor wires all panels and listeners. Loading goes through loadInput and
 * parseInput into the shared document field. The export button runs export on its own thread,
 * which visits the tree's pages and writes them either to a single file or to one appended file
 * per depth, updating the progress bar as it goes. Every visible text and layout constraint is
 * read by index from the table filled by the static block.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The window is built completely in the constructor, which also makes it visible. Export work runs
 * off the event thread and reads the Tree held in document.
 */
public class ExportFrame2 extends JFrame {

	/**
	 * Parent for the chooser and message dialogs and target of the wait cursor. chooseFile and
	 * export both use it, so it must be assigned before either runs.
	 */
	static JFrame frame;

	/**
	 * refreshOptions switches a check box between these two fonts according to its selection.
	 */
	private static final Font plainFont;
	private static final Font boldFont;

	private static final String labelText;

	private static final String titleText;

	/**
	 * Set by parseInput. Null means no input is loaded, which hasInput reports and which keeps
	 * export from running.
	 */
	Tree document;

	JTextField inputField;
	JLabel inputLabel;

	private JButton browseButton;
	private JButton exportButton;
	private JButton exitButton;

	private JProgressBar progressBar;
	private JPanel progressPanel;
	private JLabel progressLabel;

	private JPanel mainPanel;

	private JPanel buttonPanel;
	private JButton startButton;

	private JPanel optionsPanel;
	private JRadioButton selectedModeButton;
	private JRadioButton alternateModeButton;

	private JPanel outputPanel;
	private JRadioButton textOutputButton;
	private JRadioButton fileOutputButton;

	private JPanel formatPanel;
	private JCheckBox optionsCheckBox;
	private JCheckBox headerCheckBox;
	private JPanel headerPanel;
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	private JSpinner depthSpinner;
	private JSpinner marginSpinner;
	private JSpinner offsetSpinner;
	private JSpinner scaleSpinner;

	private JPanel topPanel;
	private JPanel logPanel; // logging field
	JTextArea logArea;
	private JScrollPane logScroll;

	private JToggleButton toggleButton; // Widens the window when selected

	/**
	 * Packed size captured in the constructor and restored when the toggle button is deselected.
	 */
	private Dimension normalSize;

	private JCheckBox disabledCheckBox;
	private JRadioButton disabledButton;
	private JLabel widthUnitLabel;
	private JLabel unitsLabel;
	private JSpinner sampleSpinner;

	/**
	 * Filled once by the static block. Labels, layout constraints, property keys and messages are
	 * all looked up here by fixed index, so the indexes must stay in step with the order of the
	 * table.
	 */
	private static final String[] strings;

	private static final boolean debug = false;

	/**
	 * Created after the window becomes visible. chooseFile reuses this single instance for every
	 * browse.
	 */
	private FileChooser2 fileChooser;

	private static final String space = " ";

	static {
		// decodes the string table
		String[] table = new String[125];
		// Index of the next free slot in the 125-entry table. Each decoded part fills exactly one
		// slot.
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// partLength holds the length of the current part. After the first part, each length is
		// read from the character that follows the previous part.
		char partLength = '\b';
		int position = -1;
		int key = 7;
		// The loop makes two passes over the data with different keys. This flag marks the second
		// pass so the loop stops after it.
		boolean lastPart = false;
		while (true) {
			position++;
			// position was advanced past the length character at the top of the loop, so this
			// substring is the part's text alone.
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Selects one of seven masks by the character's position in the part, so the mask
				// pattern repeats every seven characters.
				switch (index % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 55;
					break;
				}
				// Each character is XORed with the pass key combined with the positional mask.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that equal entries share one String instance.
			table[count++] = new String(chars).intern();
			position += partLength;
			// While data remains, the character after the part gives the next length. Otherwise
			// the state is reset for the second pass, and after that pass the loop ends.
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\b';
			position = -1;
			key = 85;
			lastPart = true;
		}
		// Assigned only after the loop so that the static final fields can then be derived from
		// the finished table.
		strings = table;
		labelText = strings[42];
		titleText = strings[76];
		plainFont = new Font(strings[9], Font.PLAIN, 12);
		boldFont = new Font(strings[23], Font.BOLD, 12);
	}

	/**
	 * Sets the Aluminium theme properties and the look and feel before any component exists, then
	 * hands window creation to FrameStarter on the event thread. A failure while setting the look
	 * is only logged at debug level, and startup continues with the default look.
	 */
	public static void main(String[] args) {
		Properties properties = new Properties();
		properties.put(strings[10], "");
		properties.put(strings[6], strings[55]);
		properties.put(strings[17], strings[117]);
		properties.put(strings[102], strings[117]);
		properties.put(strings[30], strings[57]);
		properties.put(strings[3], strings[84]);
		properties.put(strings[108], strings[117]);
		try {
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(strings[20]);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		EventQueue.invokeLater(new FrameStarter());

	}

	/**
	 * Shared by formatRecord and both export loops. It is cleared and refilled for every record,
	 * so a returned builder holds only the latest record.
	 */
	private StringBuilder lineBuffer = new StringBuilder(100);

	/**
	 * Builds the panels top to bottom, attaching listeners as each control is made. It then
	 * applies the initial enabled state, packs the window, records normalSize, centres the window
	 * and shows it. refreshOptions must run after both check boxes and their panels exist.
	 */
	public ExportFrame2() {
		ExportFrame2 self = this;

		this.setIconImage(
				Toolkit.getDefaultToolkit().getImage(ExportFrame2.class.getResource(strings[88])));
		this.setTitle(strings[24]);
		// 3 is JFrame.EXIT_ON_CLOSE, so closing the window ends the JVM.
		this.setDefaultCloseOperation(3);
		this.getContentPane().setLayout(new MigLayout("", strings[31], strings[13]));
		this.topPanel = new JPanel();
		// Files dropped on the top panel are passed to TopPanelHandler, which receives this frame
		// so that it can reach the input field.
		new FileDropBinder(this.topPanel, new TopPanelHandler(this));
		this.getContentPane().add(this.topPanel, strings[18]);
		this.topPanel.setLayout(new MigLayout("", strings[75], strings[77]));
		JLabel inputTitle = new JLabel(strings[103]);
		this.topPanel.add(inputTitle, strings[120]);
		this.inputLabel = new JLabel(strings[28]);
		this.topPanel.add(this.inputLabel, strings[64]);
		this.inputField = new JTextField();
		this.topPanel.add(this.inputField, strings[5]);
		this.inputField.addKeyListener(new InputFieldKeyListener(this));
		this.inputField.setColumns(10);
		this.browseButton = new JButton(strings[94]);
		this.topPanel.add(this.browseButton, strings[123]);
		// loadInput runs even when the dialog was cancelled, so the field's existing path is
		// reparsed in that case.
		this.browseButton.addActionListener(e -> {
			this.chooseFile(this.inputField, strings[48]);
			this.loadInput(this.inputField, this.inputLabel);
		});
		this.mainPanel = new JPanel();
		this.getContentPane().add(this.mainPanel, strings[7]);
		this.mainPanel.setLayout(new MigLayout("", strings[11], strings[62]));
		new FileDropBinder(this.mainPanel, new MainPanelHandler(this));
		this.buttonPanel = new JPanel();
		this.mainPanel.add(this.buttonPanel, strings[12]);
		this.buttonPanel.setLayout(new MigLayout("", strings[32], strings[15]));
		this.startButton = new JButton(strings[104]);
		// Only writes headers when a tree is loaded; see writeHeaders.
		this.startButton.addActionListener(e -> {
			this.writeHeaders();
		});
		this.buttonPanel.add(this.startButton, strings[112]);
		this.outputPanel = new JPanel();
		this.outputPanel.setBorder(new EtchedBorder(1, null, null));
		this.mainPanel.add(this.outputPanel, strings[66]);
		this.outputPanel.setLayout(new MigLayout("", strings[49], strings[47]));
		this.textOutputButton = new JRadioButton(strings[56]);
		this.textOutputButton.setSelected(true);
		// Read before the rest of the window is built and checked again at the end of the
		// constructor.
		int[] flags = ExportTaskFlags.controlFlags();
		ButtonGroup outputGroup = new ButtonGroup();
		outputGroup.add(this.textOutputButton);
		this.outputPanel.add(this.textOutputButton, strings[112]);
		this.disabledButton = new JRadioButton(strings[114]);
		// Stays in the button group even though it is disabled, so it can never be chosen and one
		// of the other two buttons is always the active output mode.
		this.disabledButton.setEnabled(false);
		outputGroup.add(this.disabledButton);
		this.outputPanel.add(this.disabledButton, strings[119]);
		this.fileOutputButton = new JRadioButton(strings[27]);
		outputGroup.add(this.fileOutputButton);
		this.outputPanel.add(this.fileOutputButton, strings[69]);
		this.disabledCheckBox = new JCheckBox(strings[116]);
		this.disabledCheckBox.setEnabled(false);
		this.outputPanel.add(this.disabledCheckBox, strings[46]);
		this.formatPanel = new JPanel();
		this.mainPanel.add(this.formatPanel, strings[99]);
		this.formatPanel.setBorder(new EtchedBorder(1, null, null));
		this.formatPanel.setLayout(new MigLayout("", strings[113], strings[91]));
		this.headerCheckBox = new JCheckBox(strings[43]);
		// Disabled from the start, so refreshOptions keeps the header panel's spinners disabled as
		// well.
		this.headerCheckBox.setEnabled(false);
		this.headerCheckBox.addActionListener(e -> this.refreshOptions(this.headerCheckBox));
		this.formatPanel.add(this.headerCheckBox, strings[54]);
		this.headerPanel = new JPanel();
		this.headerPanel.setBorder(null);
		this.formatPanel.add(this.headerPanel, strings[12]);
		this.headerPanel.setLayout(new MigLayout("", strings[85], strings[47]));
		JLabel widthLabel = new JLabel(strings[98]);
		this.headerPanel.add(widthLabel, strings[112]);
		this.widthSpinner = new JSpinner();
		this.headerPanel.add(this.widthSpinner, strings[33]);
		this.widthSpinner.setMinimumSize(new Dimension(50, 20));
		JLabel depthLabel = new JLabel(strings[59]);
		this.headerPanel.add(depthLabel, strings[68]);
		JLabel heightLabel = new JLabel(strings[50]);
		this.headerPanel.add(heightLabel, strings[52]);
		this.heightSpinner = new JSpinner();
		this.heightSpinner.setMinimumSize(new Dimension(50, 20));
		this.headerPanel.add(this.heightSpinner, strings[26]);
		JLabel heightUnitLabel = new JLabel(strings[61]);
		this.headerPanel.add(heightUnitLabel, strings[86]);
		JLabel marginLabel = new JLabel(strings[53]);
		this.headerPanel.add(marginLabel, strings[63]);
		JLabel offsetLabel = new JLabel(strings[82]);
		this.headerPanel.add(offsetLabel, strings[100]);
		JLabel scaleLabel = new JLabel(strings[74]);
		this.headerPanel.add(scaleLabel, strings[80]);
		this.offsetSpinner = new JSpinner();
		this.offsetSpinner.setMinimumSize(new Dimension(50, 20));
		this.headerPanel.add(this.offsetSpinner, strings[111]);
		this.widthUnitLabel = new JLabel(strings[61]);
		this.headerPanel.add(this.widthUnitLabel, strings[37]);
		this.marginSpinner = new JSpinner();
		this.marginSpinner.setMinimumSize(new Dimension(50, 20));
		this.headerPanel.add(this.marginSpinner, strings[2]);
		JLabel marginUnitLabel = new JLabel(strings[61]);
		this.headerPanel.add(marginUnitLabel, strings[0]);
		this.depthSpinner = new JSpinner();
		this.depthSpinner.setMinimumSize(new Dimension(50, 20));
		this.headerPanel.add(this.depthSpinner, strings[29]);
		JLabel depthUnitLabel = new JLabel(strings[61]);
		this.headerPanel.add(depthUnitLabel, strings[40]);
		JLabel scaleUnitLabel = new JLabel(strings[19]);
		this.headerPanel.add(scaleUnitLabel, strings[8]);
		this.scaleSpinner = new JSpinner();
		this.scaleSpinner.setMinimumSize(new Dimension(50, 20));
		this.headerPanel.add(this.scaleSpinner, strings[71]);
		this.unitsLabel = new JLabel(strings[61]);
		this.headerPanel.add(this.unitsLabel, strings[22]);
		this.optionsPanel = new JPanel();
		this.optionsPanel.setBorder(new EtchedBorder(1, null, null));
		this.mainPanel.add(this.optionsPanel, strings[97]);
		this.optionsPanel.setLayout(new MigLayout("", strings[118], strings[101]));
		this.optionsCheckBox = new JCheckBox(strings[1]);
		this.optionsCheckBox.addActionListener(e -> this.refreshOptions(this.optionsCheckBox));
		this.optionsPanel.add(this.optionsCheckBox, strings[44]);
		this.selectedModeButton = new JRadioButton(strings[78]);
		this.selectedModeButton.setSelected(true);
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(this.selectedModeButton);
		this.optionsPanel.add(this.selectedModeButton, strings[39]);
		this.alternateModeButton = new JRadioButton(strings[92]);
		modeGroup.add(this.alternateModeButton);
		this.optionsPanel.add(this.alternateModeButton, strings[100]);
		this.sampleSpinner = new JSpinner();
		// The spinner starts at 2000, has a minimum of 1, no maximum, and steps by 1000.
		this.sampleSpinner.setModel(
				new SpinnerNumberModel(new Integer(2000), new Integer(1), null, new Integer(1000)));
		this.sampleSpinner.setMinimumSize(new Dimension(50, 20));
		this.optionsPanel.add(this.sampleSpinner, strings[106]);
		this.logPanel = new JPanel();
		this.getContentPane().add(this.logPanel, strings[21]);
		this.logPanel.setLayout(new MigLayout(strings[70], strings[60], strings[36]));
		this.logScroll = new JScrollPane();
		this.logPanel.add(this.logScroll, strings[124]);
		this.logArea = new JTextArea();
		this.logScroll.setViewportView(this.logArea);
		JPanel controlPanel = new JPanel();
		this.getContentPane().add(controlPanel, strings[121]);
		controlPanel.setLayout(new MigLayout(strings[107], strings[58], strings[72]));
		this.exitButton = new JButton(strings[25]);
		this.exitButton.addActionListener(e -> System.exit(0));
		this.exportButton = new JButton(strings[87]);
		this.exportButton.setEnabled(false);
		// Export runs on a new thread so the event thread stays free to repaint progress. export
		// itself disables the browse, exit and export controls while it works.
		this.exportButton.addActionListener(e -> new Thread(this::export).start());
		this.progressPanel = new JPanel();
		controlPanel.add(this.progressPanel, strings[115]);
		this.progressPanel.setLayout(new MigLayout(strings[107], strings[45], strings[95]));
		this.progressLabel = new JLabel(strings[51]);
		this.progressPanel.add(this.progressLabel, strings[35]);
		this.progressBar = new JProgressBar();
		this.progressPanel.add(this.progressBar, strings[79]);
		this.progressBar.setStringPainted(true);
		controlPanel.add(this.exportButton, strings[14]);
		controlPanel.add(this.exitButton, strings[93]);
		this.toggleButton = new JToggleButton("");
		// Selecting the toggle widens the window to 800 pixels and keeps its height. When
		// controlFlags returns null, the early return is skipped and the window drops straight
		// back to normalSize; deselecting the toggle always restores normalSize.
		this.toggleButton.addActionListener(e -> {
			int[] toggleFlags = ExportTaskFlags.controlFlags();
			if (this.toggleButton.isSelected()) {
				this.setSize(new Dimension(800, self.getHeight()));
				if (toggleFlags != null) {
					return;
				}
			}
			this.setSize(this.normalSize);
		});
		controlPanel.add(this.toggleButton, strings[89]);
		// A null check box means only the enabled states are applied, and no font is changed.
		this.refreshOptions((JCheckBox) null);
		this.setMinimumSize(new Dimension(500, 450));
		this.pack();
		// Taken after pack so that the toggle restores the laid-out size, not the minimum size.
		this.normalSize = self.getSize();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		this.fileChooser = new FileChooser2();
		// When controlFlags returned null at the start of construction, a fresh four-slot
		// ControlState array is stored.
		if (flags == null) {
			ControlState.store(new ControlState[4]);
		}
	}

	/**
	 * Bolds a selected check box, or sets it back to the plain font when controlFlags is null. It
	 * then enables each panel's children according to that panel's check box. setEnabledAll may
	 * re-enable optionsCheckBox inside its own panel, so the last line disables it again on every
	 * call.
	 */
	private void refreshOptions(JCheckBox checkBox) {
		int[] flags = ExportTaskFlags.controlFlags();
		if (checkBox != null) {
			if (checkBox.isSelected()) {
				checkBox.setFont(boldFont);
				if (flags == null) {
					checkBox.setFont(plainFont);
				}
			} else {
				checkBox.setFont(plainFont);
			}
		}
		ComponentUtils.setEnabledAll(this.headerPanel, this.headerCheckBox.isSelected());
		ComponentUtils.setEnabledAll(this.optionsPanel, this.optionsCheckBox.isSelected());
		this.optionsCheckBox.setEnabled(false);
	}

	/**
	 * Uses only the first file, and only if it exists. An empty array or a missing file leaves the
	 * field unchanged.
	 */
	void setFieldFromFiles(File[] pendingFiles, JTextField textField) {
		if (pendingFiles.length > 0) {
			File firstFile = pendingFiles[0];
			if (firstFile.exists()) {
				textField.setText(firstFile.getAbsolutePath());
			}
		}
	}

	/**
	 * Opens the chooser at the field's current path. On result 0 with a selection, a path that
	 * does not exist is replaced by its parent, written back to the field and returned. Any other
	 * result, or result 0 with no selection, falls through to null.
	 */
	private File chooseFile(JTextField textTo, String title) {
		int[] flags = ExportTaskFlags.controlFlags();
		String absolutePath = textTo.getText();
		File directory = new File(absolutePath);
		this.fileChooser.setCurrentDirectory(directory);
		this.fileChooser.setFileSelectionMode(1);
		this.fileChooser.setDialogTitle(title);
		File selectedFile = null;
		int result = this.fileChooser.showOpenDialog(frame);
		frame.requestFocus();
		switch (result) {
		case 0:
			if (this.fileChooser.getSelectedFile() != null) {
				selectedFile = this.fileChooser.getSelectedFile().exists()
						? this.fileChooser.getSelectedFile()
						: new File(this.fileChooser.getSelectedFile().getParent());
				textTo.setText(selectedFile.getAbsolutePath());
				return selectedFile;
			}
		case 1:
		}

		return null;
	}

	/**
	 * Sets an interim label, then parses and returns true when the path exists. Otherwise it sets
	 * a second message and returns false. A null label only skips the label updates made here.
	 */
	boolean loadInput(JTextField path, JLabel labl) {
		File f = new File(path.getText());
		if (labl != null) {
			labl.setText(strings[81]);
		}
		if (f.exists()) {
			this.parseInput(path, labl);
			return true;
		}
		if (labl != null) {
			labl.setText(strings[65]);
		}
		return false;
	}

	/**
	 * Builds a Tree from the path with TreeBuilder and stores it in document. With a tree, export
	 * is enabled, the label shows the total count between two fixed strings, and the log shows the
	 * builder's summary, or fallback text when printSummary returns false.
	 */
	private void parseInput(JTextField pathTextBox, JLabel totalsLabel) {
		int[] flags = ExportTaskFlags.controlFlags();

		File f = new File(pathTextBox.getText());
		TreeBuilder<Tree> treeBuilder = new TreeBuilder<>(Tree.class, f.toPath());
		this.document = treeBuilder.build();
		if (this.hasInput()) {
			this.exportButton.setEnabled(true);
			String outputString = strings[73];
			long total = this.document.totalCount();
			outputString += total;
			outputString += strings[90];
			totalsLabel.setText(outputString);
			StringWriter buffer = new StringWriter();
			if (treeBuilder.printSummary(new PrintWriter(buffer), 0)) {
				this.logArea.setText(buffer.toString());
				// When controlFlags is null, neither return is taken, so the code falls through,
				// disables export and overwrites the totals label.
				if (flags != null) {
					return;
				}
			}

			this.logArea.setText(strings[38]);
			if (flags != null) {
				return;
			}
		}

		this.exportButton.setEnabled(false);
		totalsLabel.setText(strings[110]);
	}

	private boolean hasInput() {
		return this.document != null;
	}

	private void export() {
		String fileSuffix = strings[67];
		// Without a loaded tree, export shows a warning dialog and returns before any control is
		// disabled.
		if (!this.hasInput()) {
			JOptionPane.showMessageDialog(frame, strings[105], strings[96], 2);
			return;
		}
		frame.setCursor(new Cursor(3));
		ComponentUtils.setEnabledAll(this.mainPanel, false);
		this.browseButton.setEnabled(false);
		this.exitButton.setEnabled(false);
		this.exportButton.setEnabled(false);
		this.exportButton.setText(strings[109]);
		String exportPath = this.inputField.getText();
		// Only one trailing separator is removed, so a path ending in one becomes the folder name
		// itself and the suffix is appended to that name.
		if (exportPath.endsWith(File.separator)) {
			exportPath = exportPath.substring(0, exportPath.length() - 1);
		}

		Log.write(exportPath + strings[83]);

		new Date();

		this.progressBar.setValue(0);
		this.progressBar.revalidate();
		this.progressBar.repaint();
		Calendar.getInstance().getTimeInMillis();
		Calendar.getInstance().getTimeInMillis();
		String basePath = exportPath;
		Calendar.getInstance().getTimeInMillis();
		// Follows the first radio button in the output group. Because the disabled button can
		// never be chosen, false here means the per-depth mode.
		boolean isSingle = this.textOutputButton.isSelected();

		PointTreePage rootBranch = this.document.getRoot();

		// Subtree size of the root, used as the denominator for every progress update in both
		// modes.
		long total = rootBranch.subtreeSize();
		new AtomicLong(total);
		AtomicLong finishedCount = new AtomicLong();
		if (isSingle) {
			OutputStream stream = null;

			try {
				String outPath = basePath + "" + fileSuffix;
				File outFile = new File(outPath);
				stream = new BufferedOutputStream(new FileOutputStream(outFile));
				PrintWriter writer = new PrintWriter(stream);
				AtomicLong lineCount = new AtomicLong();

				// Each visited page writes its subtree size as a header line, then one formatted
				// line per record it holds.
				rootBranch.visitAll(node -> {
					PointTreePage page = (PointTreePage) node;
					long nodeCount = page.subtreeSize();
					int[] flags = ExportTaskFlags.controlFlags();
					AtomicLong countHolder = new AtomicLong(nodeCount);
					writer.println(countHolder.toString());
					Iterator iterator = page.iterator();
					// without flags the first record is written before hasNext is checked
					boolean skipCheck = flags == null;
					while (skipCheck || iterator.hasNext()) {
						skipCheck = false;
						this.lineBuffer = this.formatRecord((Candidate) iterator.next());
						writer.println(this.lineBuffer);
						long lineIndex = lineCount.getAndIncrement();
						// permille counts tenths of a percent. With total 2000 and lineIndex 20,
						// permille is 10, so the bar is set to 1. Updates therefore happen at each
						// whole percent, and repeat for any indexes that round down to the same
						// value.
						int permille = (int) (1000.0F * lineIndex / total);
						if (permille % 10 == 0 && permille != 0) {
							this.progressBar.setValue((int) (100.0F * lineIndex / total));
						}
					}
					writer.flush();
					// Each page is released once its records are written and flushed.
					page.release();
					finishedCount.incrementAndGet();
					return true;
				});
				// Closing the writer also closes the stream. The finally block closes the stream
				// again and ignores any error from doing so.
				writer.close();
				stream.close();
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						// ignored
					}
				}

			}
		} else {
			AtomicLong lineCount = new AtomicLong();
			rootBranch.traverse(TraversalOrder.LEVEL_BY_LEVEL, node -> {
				PointTreePage page = (PointTreePage) node;
				// The file name is the base path, a fixed string, the page depth and the suffix.
				// Pages of the same depth therefore share one file, which is opened in append
				// mode, so output from a rerun is added to existing files.
				String outPath = basePath + strings[41] + page.getDepth() + "" + fileSuffix;
				int[] flags = ExportTaskFlags.controlFlags();
				File outFile = new File(outPath);

				try (OutputStream levelStream = new BufferedOutputStream(new FileOutputStream(outFile, true))) {
					PrintWriter levelWriter = new PrintWriter(levelStream);
					// In this mode the header is the page's own size, not its subtree size as in
					// the single-file branch.
					long nodeCount = page.size();
					levelWriter.println(new AtomicLong(nodeCount).toString());
					Iterator iterator = page.iterator();
					// without flags the first record is written before hasNext is checked
					boolean skipCheck = flags == null;
					while (skipCheck || iterator.hasNext()) {
						skipCheck = false;
						this.lineBuffer = this.formatRecord((Candidate) iterator.next());
						levelWriter.println(this.lineBuffer);
						long lineIndex = lineCount.getAndIncrement();
						int permille = (int) (1000.0F * lineIndex / total);
						if (permille % 10 == 0 && permille != 0) {
							this.progressBar.setValue((int) (100.0F * lineIndex / total));
						}
					}
					levelWriter.flush();
				} catch (IOException e) {
					// A write failure for one page is logged, and the traversal goes on to the
					// next page.
					Log.logger.error(Log.stackTrace(e));
				}
				// The page is released even after a write failure, because this step sits outside
				// the try block.
				page.release();
				finishedCount.incrementAndGet();
				return true;
			});
		}
		// The bar is reset and then set to 100, so it ends full whichever branch ran.
		this.progressBar.setValue(0);
		this.progressBar.repaint();
		frame.setCursor(new Cursor(0));
		this.progressBar.setValue(100);
		this.progressBar.revalidate();
		this.progressBar.repaint();
		this.browseButton.setEnabled(true);
		this.exitButton.setEnabled(true);
		this.exportButton.setEnabled(true);
		this.exportButton.setText(strings[122]);
		ComponentUtils.setEnabledAll(this.mainPanel, true);
		this.progressBar.setIndeterminate(false);
	}

	/**
	 * Fills the shared buffer with the negated row, then the column and slice, each padded to
	 * width 5, followed by the size and the red, green and blue channels, all separated by single
	 * spaces. For example, row 12 is written as -12 padded to five characters. The returned
	 * builder is lineBuffer itself.
	 */
	private StringBuilder formatRecord(Candidate c) {
		int colour = c.getColour();
		int size = c.getSize();
		int r = ColourUtils.channel(colour, Channel.RED);
		int g = ColourUtils.channel(colour, Channel.GREEN);
		int b = ColourUtils.channel(colour, Channel.BLUE);
		this.lineBuffer.setLength(0);
		Lists.appendPadded(-c.getRow(), 5, this.lineBuffer, false);
		this.lineBuffer.append(ExportFrame2.space);
		Lists.appendPadded(c.getColumn(), 5, this.lineBuffer, false);
		this.lineBuffer.append(ExportFrame2.space);
		Lists.appendPadded(c.getSlice(), 5, this.lineBuffer, false);
		this.lineBuffer.append(ExportFrame2.space);
		this.lineBuffer.append(size);
		this.lineBuffer.append(ExportFrame2.space);
		this.lineBuffer.append(r);
		this.lineBuffer.append(ExportFrame2.space);
		this.lineBuffer.append(g);
		this.lineBuffer.append(ExportFrame2.space);
		this.lineBuffer.append(b);
		return this.lineBuffer;
	}

	/**
	 * Acts only when a tree is loaded. It appends two lines to the log, then queues a HeaderWriter
	 * on the event thread with an empty map and the same suffix.
	 */
	protected void writeHeaders() {
		if (this.document != null) {
			HashMap nucleiMap = new HashMap<>();

			String suffix = strings[34];
			this.logArea.append(strings[16] + suffix);
			this.logArea.append(strings[4] + suffix);
			EventQueue.invokeLater(new HeaderWriter(this, nucleiMap, suffix));
		}
	}

}
