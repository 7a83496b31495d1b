/*
 * Builds and drives a Swing window that gathers a source folder, an output path, an optional
 * target path and encoding settings, then runs an encoding session and shows its progress. Every
 * label, layout constraint, font name and file name comes by index from a string table that the
 * static initializer fills before any instance exists. Construction runs startup, then
 * buildWindow, which lays out the load, source, log, path and control panels in a fixed order
 * because later steps read controls made by earlier ones. The start button calls startProcessing
 * (readInputs, checkOutputFolder, job creation, startTimer) and then runEncoding, whose completion
 * callback writes results, may run the target job and records elapsed times. The fields
 * processing, busy, monitor and targetJob are shared between the UI handlers, the polling timer
 * and the asynchronous completion callback.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import imaging.ImageFactory;
import core.Partition;
import geometry.Vector2;
import net.miginfocom.swing.MigLayout;

/**
 * Main application window.
 */
public class MainFrame5 extends JFrame {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Filled from the string table in the static initializer; the same table entry is also passed
     * as the first argument to IconLoader for the start and exit button icons.
     */
    public static final String ICON_DIR;

	private static final boolean enabled = true;

    /**
     * Set only by main to the window it creates, and used as the parent of the exit confirmation
     * and the delete-output question; it stays null when the frame is built any other way.
     */
    static MainFrame5 instance;

	/** The scan task. */
	private ScanTask scanTask = null;

	/** The Constant fieldFont. */
	private static final Font fieldFont;

	/** The Constant labelFont. */
	private static final Font labelFont;
	
	/** The Constant warningFont. */
	static final Font warningFont;

    /** The Constant DEFAULT_TEXT. */
    private static final String DEFAULT_TEXT;
	
	/** The output file name. */
	static final String OUTPUT_FILE_NAME;

	/** The Constant DEST_FILE_NAME. */
	static final String DEST_FILE_NAME;

	/** The source browse button. */
	private JButton sourceBrowseButton;

	/** The start button. */
	JButton startButton;

	/** The exit button. */
	private JButton exitButton;

	/** The speed meter. */
	private ProgressBar speedMeter;

	/** The time meter. */
	private ProgressBar timeMeter;

	/** The combined meter. */
	private ProgressBar combinedMeter;

	/** The source meter. */
	ProgressBar sourceMeter;

	/** The target meter. */
	private ProgressBar targetMeter;

	/** The source path field. */
	private JTextField sourcePathField;

	/** The main panel. */
	JPanel mainPanel;

	/** The status label. */
	JLabel statusLabel;

	/** The log scroll. */
	private JScrollPane logScroll;

	/** The log area. */
	private LogArea logArea;

	/** The log panel. */
	private JPanel logPanel;

	/** The source panel. */
	private JPanel sourcePanel;

	/** The speed label. */
	private JLabel speedLabel;

	/** The source label. */
	private JLabel sourceLabel;

	/** The target label. */
	private JLabel targetLabel;
	
	/** The block size spinner. */
	private JSpinner blockSizeSpinner;

	/** The block size label. */
	private JLabel blockSizeLabel;

	/** The preview check box. */
	private JCheckBox previewCheckBox;

	/** The first X spinner. */
	private JSpinner firstX;

	/** The first Y spinner. */
	private JSpinner firstY;

	/** The first Z spinner. */
	private JSpinner firstZ;

	/** The second X spinner. */
	private JSpinner secondX;

	/** The second Y spinner. */
	private JSpinner secondY;

	/** The second Z spinner. */
	private JSpinner secondZ;

	/** The offset override check box. */
	JCheckBox offsetOverrideCheckBox;

	/** The threshold spinner. */
	private JSpinner thresholdSpinner;

	/** The offset panel. */
	JPanel offsetPanel;

	/** The output path field. */
	JTextField outputPathField;

	/** The output title label. */
	private JLabel outputTitleLabel;

	/** The output disk label. */
	JLabel outputDiskLabel;

	/** The output size label. */
	JLabel outputSizeLabel;

	/** The output browse button. */
	private JButton outputBrowseButton;

	/** The target path field. */
	private JTextField targetPathField;

	/** The target disk size label. */
	private JLabel targetDiskLabel;

	/** The target size label. */
	private JLabel targetSizeLabel;

	/** The target browse button. */
	private JButton targetBrowseButton;

	/** The markers panel. */
	private JPanel markersPanel;

	/** The progress meter. */
	private ProgressBar loadMeter;

	/** The first marker. */
	StatusLabel firstMarker;

	/** The second marker. */
	StatusLabel secondMarker;

	/** The third marker. */
	StatusLabel thirdMarker;

	/** The fourth marker. */
	StatusLabel fourthMarker;

	/** The fifth marker. */
	StatusLabel fifthMarker;

	/** The sixth marker. */
	StatusLabel sixthMarker;

	/** The seventh marker. */
	StatusLabel seventhMarker;

	/** The warning enabled check box. */
	JCheckBox warningCheckBox;

	/** The source file valid. */
	boolean sourceValid = false;

	/** The source size valid. */
	boolean sourceOk = false;

	/** The target size valid. */
	boolean targetOk = false;

	/** The source required bytes. */
	long sourceRequiredBytes = 0;

	/** The target required bytes. */
	long targetRequiredBytes = 0;

	/** The default threshold. */
	float defaultThreshold = 3f;
	
	/** The default angle. */
	float defaultAngle = 1.8f;

	/** The processing. */
	boolean processing = false;

	/** The busy. */
	private boolean busy = false;

	/** The part count. */
	short partCount;

	/** The verbose toggle. */
	private JToggleButton verboseToggle;

	/** The compress check box. */
	private JCheckBox compressCheckBox;
	
	/** The mode group. */
	private final ButtonGroup modeGroup = new ButtonGroup();
	
	/** The radio type 1. */
	private JRadioButton radioType1;
	
	/** The radio type 4. */
	private JRadioButton radioType4;
	
	/** The radio type 3. */
	private JRadioButton radioType3;
	
	/** The subset check box. */
	private JCheckBox subsetCheckBox;
	
	/** The resume check box. */
	private JCheckBox resumeCheckBox;
	
	/** The bitrate label. */
	private JLabel bitrateLabel;
	
	/** The threshold label. */
	private JLabel thresholdLabel;
	
	/** The default background label. */
	StatusLabel defaultBackgroundLabel;
	
	/** The time step spinner. */
	private JSpinner timeStepSpinner;
	
	/** The time step label. */
	private JLabel timeStepLabel;
	
	/** The use time step check box. */
	private JCheckBox useTimeStepCheckBox;
	
	/** The use block size check box. */
	private JCheckBox useBlockSizeCheckBox;
	
	/** The settings panel. */
	private JPanel settingsPanel;
	
	/** The source row panel. */
	private JPanel sourceRowPanel;
	
	/** The target panel. */
	private JPanel targetRowPanel;
	
	/** The target enabled check box. */
	private JCheckBox targetEnabledCheckBox;
	
	/** The source result field. */
	private JTextField sourceResultField;
	
	/** The target result field. */
	private JTextField targetResultField;
	
	/** The monitor. */
	private CloudProcessor monitor;
	
	/** The target job. */
	private JobRunner targetJob;
	
	/** The source graph. */
	private GraphPanel sourceGraph;
	
	/** The monitor window. */
	private TimerSettingsFrame monitorWindow;
	
	/** The target graph. */
	private GraphPanel targetGraph;
	
	/** The warning label. */
	JLabel warningLabel;
	
	/** The control panel. */
	private JPanel controlPanel;
	
	/** The run toggle. */
	private JToggleButton runToggle;
	
	/** The log toggle button. */
	private JToggleButton logToggle;
	
	/** The default background. */
	private Color defaultBackground;
	
	/** The distance spinner. */
	private JSpinner distanceSpinner;
	
	/** The size spinner. */
	private JSpinner sizeSpinner;
	
	/** The distance label. */
	private JLabel distanceLabel;
	
	/** The size label. */
	private JLabel sizeLabel;

	/** The Constant MEGABYTE. */
	private static final long MEGABYTE = 1024L * 1024L;
	
	/** The limit check box. */
	private JCheckBox limitCheckBox;
	
	/** The limit field. */
	private JTextField limitField;

	/** The type combo box. */
	private JComboBox<Integer> typeComboBox;

	/** The loaded from file. */
	boolean loadedFromFile;

	/** The input files. */
	List<File> inputFiles;

	/** The editable. */
	private boolean editable = true;

    /** The license checker. */
    private static final AppContext licenseChecker;

	/**
	 * Read from the source text field by readInputs and copied into each EncodeJob as its source
	 * path.
	 */
	private Path sourcePath;

	/**
	 * Read by readInputs; checkOutputFolder creates or clears it, the job writes into it, and the
	 * completion callback may delete it afterwards.
	 */
	private Path outputPath;

	/**
	 * Read by readInputs; prepared as a directory only when the target check box is selected, and
	 * used as the destination of the target job and the copied result file.
	 */
	private Path targetPath;

	/**
	 * Rebuilt on every readInputs call and passed to each JobRunner and to runEncoding.
	 */
	private Consumer<Float> progressListener;

	/**
	 * Rebuilt on every readInputs call; it writes each message to standard output and, depending
	 * on the toggle buttons, to the log area.
	 */
	private Consumer<String> messageListener;

	/**
	 * The time step spinner value divided by 1000, or the fixed value 0.003 when the time step
	 * check box is cleared.
	 */
	private float timeStep;

	/**
	 * The distance spinner value divided by 1000, so the default spinner value 1.0 becomes 0.001.
	 */
	private float distance;

	/**
	 * The size spinner value multiplied by 1024 * 1024; job creation caps it at 2147483648.
	 */
	private long sizeBytes;

	/**
	 * The job built by startProcessing; it is handed to the TreeBuilder, and applyFilter replaces
	 * its filter afterwards.
	 */
	private EncodeJob job;

	/**
	 * The file the session exports to inside the output path; runEncoding copies it into the
	 * target path when a target is enabled.
	 */
	private File resultFile;

	/**
	 * 130 unless the block size check box is selected, in which case the spinner value is used;
	 * logged and passed to createJobWithOptions.
	 */
	private int blockSize;

	/**
	 * Empty unless the limit check box is selected, then the raw text of the limit field; passed
	 * to the job's setLimit.
	 */
	private String limitText;

	/**
	 * Items collected by the last ScanTask; logSettings reports their count, so it must be set
	 * before logSettings runs.
	 */
	private List<ImageItem> items;

	/**
	 * Handle of the fixed-rate polling task from startTimer; runEncoding cancels it when the
	 * session finishes or the write fails.
	 */
	private ScheduledFuture<?> timerTask;

	/**
	 * Progress state created by startTimer, read by the polling task, and passed to the session's
	 * processAsync call.
	 */
	private ProgressState progress;

	/**
	 * Selecting it enables the offset panel; when set, startProcessing copies the six spinner
	 * values into the job bounds on the loaded-file path.
	 */
	private JCheckBox offsetCheckBox;

	/**
	 * Scenes opened by loadInputFiles; createJob copies this list into the job, so it must be
	 * filled before the loaded-file path of startProcessing runs.
	 */
	private List<SceneBenchmark> loadedFiles;

	/**
	 * Hidden by default and hidden again on each loadSourceFile call; it holds the status markers,
	 * the warning and preview check boxes and the warning label.
	 */
	JPanel advancedPanel;

	/**
	 * Holds 299 strings filled once in the static initializer; every UI text, MigLayout
	 * constraint, resource path and file name in this class is read from it by index, so the
	 * indexes must stay in step with the table order.
	 */
	private static final String[] options;

	static {
		// Decodes the string table from its two packed blocks
		final String[] table = new String[299];
		// Next free slot in the table; each decoded chunk takes one slot in order.
		int count = 0;
		String data = "";
		int length = data.length();
		// Length of the first chunk; each later chunk length is read from the character that
		// follows the previous chunk.
		char chunkLength = '\u001b';
		// Per-block key, combined with the position-dependent mask for every character; it changes
		// once when the second block starts.
		int key = 100;
		// Starts one before the block because the loop increments it before reading each chunk.
		int pos = -1;
		while (true) {
			pos++;
			// Copies exactly chunkLength characters starting at pos, so a length character must
			// precede every chunk after the first.
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask depends only on the character's position inside the chunk modulo 7, so
				// positions 0, 7, 14 and so on share the first mask.
				switch (index % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 61;
					break;
				}
				// Each character is XORed with the block key combined with the position mask; XOR
				// restores the stored value when applied to the encoded form.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal strings from the table share one instance.
			table[count++] = new String(chars).intern();
			// Moves past the chunk; the character now at pos gives the next chunk's length, or the
			// block has run out.
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
			} else if (key == 100) {
				data = "";
				length = data.length();
				chunkLength = '\u0017';
				key = 113;
				pos = -1;
			} else {
				break;
			}
		}
		options = table;
		// These constants are derived only after the whole table is built, because the fonts and
		// names read fixed indexes from it.
		DEST_FILE_NAME = options[60];
		DEFAULT_TEXT = options[258];
		ICON_DIR = options[45];
		OUTPUT_FILE_NAME = options[56];
		fieldFont = new Font(options[109], Font.PLAIN, 10);
		labelFont = new Font(options[109], Font.BOLD, 11);
		warningFont = new Font(options[109], Font.BOLD, 12);
		// Fetched once here; startup initializes it with this class and then checks a feature
		// against it.
		licenseChecker = AppContext.getInstance();
   }

	/**
	 * Returns null until startProcessing has created the session.
	 */
	public CloudProcessor getSession() {
		return monitor;
	}

	/**
	 * Exposes the toggle that shows and hides the monitor window.
	 */
	public JToggleButton getRunToggleButton() {
		return runToggle;
	}

	/**
	 * Create the frame.
   * @param outputPath 
	 */
	public MainFrame5(String outputPath) {
		// Passing null or a blank path leaves the window editable; any other value becomes the
		// fixed target path.
		startup(outputPath);
	}

	/**
	 * Configures logging and messages, checks the feature, and only then builds the UI, so a
	 * disabled feature exits before any panel is created.
	 */
	private void startup(String outputPath) {

        // Log location is a subfolder of the directory named by a system property read from the
        // string table.
        Log.configure(Paths.get(System.getProperty(options[73]), options[235]),
                options[171]);

		licenseChecker.initialize(MainFrame5.class);

		Messages2.init();

		// When the feature check fails, a warning dialog is shown and the process exits with
		// status 0 without building the window.
		if (!FeatureChecker.isEnabled(licenseChecker, Feature.MSCREATOR_SCAN)) {
			JOptionPane.showMessageDialog(this, options[7], options[96],
					JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}

		buildWindow(outputPath);
	}

    /**
     * The call order matters: buildLoadPanel creates loadMeter and the warning controls,
     * buildSourcePanel creates the settings and offset panels, and the later calls to loadMeter
     * and setEnabledRecursive rely on all of them.
     */
    private void buildWindow(String outputPath) {
		// A blank or null path makes the window editable; a given path locks the target controls
		// and prefills the target field.
		this.editable = Lists.isBlank(outputPath);

		// Window closing goes through CloseHandler, and the DO_NOTHING_ON_CLOSE setting below
		// stops Swing from closing the frame by itself.
		addWindowListener(new CloseHandler(this));

		Class c = MainFrame5.class;
        setIconImage(Toolkit.getDefaultToolkit().getImage(
				c.getResource(options[116])));
		setTitle(options[85]);

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        getContentPane()
				.setLayout(
						new MigLayout(options[160], options[209],
								options[133]));

		// The content pane uses MigLayout, so each component's position comes from the constraint
		// string passed with add.
		buildLoadPanel();

		buildSourcePanel(outputPath);

		logPanel = new JPanel();
		getContentPane().add(logPanel, options[31]);
		logPanel.setLayout(new MigLayout(options[8], options[197],
				options[263]));

		// The log area wraps lines and sits inside logScroll, which the log panel fills.
		logArea = new LogArea();
		logArea.setFont(new Font(options[224], Font.PLAIN, 11));
		logArea.setLineWrap(true);

		logScroll = new JScrollPane(logArea);
		logPanel.add(logScroll, options[11]);

		buildPathPanels();

		buildControlButtons();

		// The load meter stays hidden until a scan needs it.
		loadMeter.setVisible(false);

		// Requires offsetCheckBox and offsetPanel from buildSourcePanel; it also calls
		// updateDependentControls, which reads controls from the settings and load panels, so it
		// must run after both are built.
		setEnabledRecursive(offsetPanel, offsetCheckBox.isSelected());

		// With a preset target path, disk space is checked at once so the start button reflects
		// the fixed target.
		if (!Lists.isBlank(outputPath))
			validatePaths();
	}

	/**
	 * Builds the source panel.
	 * @param outputPath 
	 */
	private void buildSourcePanel(String outputPath) {

		// mainPanel holds the output and target rows, the settings panel and the offset panel;
		// loadSourceFile enables or disables it as a whole.
		mainPanel = new JPanel();
        JLabel dropLabel = new JLabel(options[190]);

		dropLabel.setOpaque(true);
		dropLabel.setFont(dropLabel.getFont().deriveFont(Font.BOLD
				| Font.ITALIC));
		Border border = BorderFactory
				.createEtchedBorder();
		// The highlight border wraps the etched border and uses the drop label when files are
		// dragged over the panel.
		DropHighlightBorder highlightBorder = new DropHighlightBorder(
				dropLabel, mainPanel, border);
		mainPanel.setBorder(highlightBorder);

		// Files dropped on the panel go to onOutputDrop, which sets the output path and, when
		// editable, the target path.
		new FileDropBinder(mainPanel,
				ComponentUtils.colorText(Color.BLUE,
						dropLabel.getText()), true,
				(File[] files) -> onOutputDrop(files));

		getContentPane().add(mainPanel, options[218]);
		
		mainPanel.setLayout(new MigLayout("", options[22],
                options[196]));

		sourceRowPanel = new JPanel();
		mainPanel.add(sourceRowPanel, options[205]);

        sourceRowPanel.setLayout(new MigLayout("", options[170],
                options[173]));

        outputTitleLabel = new JLabel(options[48]);
        sourceRowPanel.add(outputTitleLabel, options[281]);

        outputDiskLabel = new JLabel(options[232]);
        sourceRowPanel.add(outputDiskLabel, options[16]);

        outputSizeLabel = new JLabel(options[39]);
        sourceRowPanel.add(outputSizeLabel, options[74]);

        outputPathField = new JTextField();
        sourceRowPanel.add(outputPathField, options[186]);
		outputPathField.setFont(fieldFont);
		outputPathField.setColumns(10);

        outputBrowseButton = new JButton(options[75]);
        sourceRowPanel.add(outputBrowseButton, options[269]);
		// The chosen directory has a fixed file name from the table appended before it is written
		// into the output field.
		outputBrowseButton.addActionListener(e -> {
            chooseDirectory(outputPathField, null, options[199], options[56]);
		});

		// Edits to the output field are observed by OutputFieldListener, which receives this
		// frame.
		outputPathField.getDocument().addDocumentListener(
				new OutputFieldListener(this));

		targetRowPanel = new JPanel();
		mainPanel.add(targetRowPanel, options[215]);
		targetRowPanel.setLayout(new MigLayout("", options[278],
				options[130]));

        // Selected by default, so a target is used unless the user clears it; it can be changed
        // only in editable mode.
        targetEnabledCheckBox = new JCheckBox(options[124]);
		targetEnabledCheckBox.setSelected(true);
		targetEnabledCheckBox.setEnabled(editable);
		targetEnabledCheckBox.setFocusable(editable);
		targetRowPanel.add(targetEnabledCheckBox, options[228]);

        targetDiskLabel = new JLabel(options[81]);
		targetRowPanel.add(targetDiskLabel, options[41]);

        targetSizeLabel = new JLabel(options[203]);
		targetRowPanel.add(targetSizeLabel, options[204]);

        // Prefilled with the constructor argument, which is null in editable mode.
        targetPathField = new JTextField(outputPath);
		targetPathField.setEditable(editable);
		targetRowPanel.add(targetPathField, options[126]);
		targetPathField.setFont(fieldFont);
		targetPathField.setColumns(10);

        targetBrowseButton = new JButton(options[75]);
		targetRowPanel.add(targetBrowseButton, options[151]);
		targetBrowseButton.setEnabled(editable);

		// The check box gets two listeners: one refreshes the target row and the disk check, the
		// other refreshes the font and dependent controls.
		if (editable) {
			targetEnabledCheckBox
					.addActionListener((final ActionEvent e) -> {
						updateFieldStates();
					});
	
			targetEnabledCheckBox
					.addActionListener((final ActionEvent e) -> {
						updateDependentControls(targetEnabledCheckBox);
					});
	
			targetBrowseButton.addActionListener(e -> {
                chooseDirectory(targetPathField, null, options[29], options[60]);
			});

			targetPathField.getDocument().addDocumentListener(
					new TargetFieldListener(this));
		} else {
			// In locked mode the check box's mouse listeners are removed, so clicks do not change
			// the selection.
			for (MouseListener listener : targetEnabledCheckBox.getListeners(MouseListener.class)) {
				targetEnabledCheckBox.removeMouseListener(listener);
			}
		}
		// The settings panel is added to mainPanel before the offset panel, and the offset panel
		// needs mainPanel to exist.
		buildSettingsPanel();
		buildOffsetPanel();
    }

		/**
	 * Builds the offset panel.
	 */
	private void buildOffsetPanel() {

        // Selection changes on this check box go to OffsetToggleListener, which receives this
        // frame.
        offsetCheckBox = new JCheckBox(options[152]);
		offsetCheckBox.addChangeListener(new OffsetToggleListener(this));
		mainPanel.add(offsetCheckBox, options[105]);

		offsetPanel = new JPanel();
        offsetPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null),
                options[153], TitledBorder.LEADING,
				TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(offsetPanel, options[138]);
        offsetPanel.setLayout(new MigLayout("", options[76],
                options[103]));
        offsetPanel.setToolTipText(options[210]);

		JPanel panel = new JPanel();
        offsetPanel.add(panel, options[268]);
        panel.setLayout(new MigLayout(options[211], options[62],
                options[139]));

		// The override check box is placed in the inner panel together with the threshold spinner.
		offsetOverrideCheckBox = new JCheckBox(options[239]);
        panel.add(offsetOverrideCheckBox, options[21]);
		offsetOverrideCheckBox.setEnabled(true);

        JLabel lblNewLabel_1 = new JLabel("");
        offsetPanel.add(lblNewLabel_1, options[286]);

		// Each of the six coordinate spinners uses a Double model starting at 0 with step 1 and no
		// bounds, so startProcessing can cast their values to double.
		firstX = new JSpinner();
		firstX.setModel(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		firstX.setMinimumSize(new Dimension(50, 20));
        offsetPanel.add(firstX, options[77]);

        JLabel lblNewLabel_2 = new JLabel(options[102]);
        offsetPanel.add(lblNewLabel_2, options[242]);

        JLabel lblNewLabel_3 = new JLabel(options[84]);
        offsetPanel.add(lblNewLabel_3, options[51]);

        JLabel lblNewLabel_4 = new JLabel(options[191]);
        offsetPanel.add(lblNewLabel_4, options[180]);

        JLabel lblNewLabel_5 = new JLabel(options[254]);
        offsetPanel.add(lblNewLabel_5, options[38]);

        JLabel lblNewLabel_6 = new JLabel(options[44]);
        offsetPanel.add(lblNewLabel_6, options[293]);

        lblNewLabel_1 = new JLabel("");
        offsetPanel.add(lblNewLabel_1, options[107]);

        lblNewLabel_1 = new JLabel("");
        offsetPanel.add(lblNewLabel_1, options[26]);

		firstY = new JSpinner();
        offsetPanel.add(firstY, options[52]);
		firstY.setModel(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		firstY.setMinimumSize(new Dimension(50, 20));

		firstZ = new JSpinner();
        offsetPanel.add(firstZ, options[248]);
		firstZ.setModel(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		firstZ.setMinimumSize(new Dimension(50, 20));

		secondX = new JSpinner();
        offsetPanel.add(secondX, options[19]);
		secondX.setModel(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		secondX.setMinimumSize(new Dimension(50, 20));

		secondY = new JSpinner();
        offsetPanel.add(secondY, options[14]);
		secondY.setModel(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		secondY.setMinimumSize(new Dimension(50, 20));

        JLabel lblNewLabel = new JLabel(options[222]);
        offsetPanel.add(lblNewLabel, options[127]);

		secondZ = new JSpinner();
        offsetPanel.add(secondZ, options[184]);
		secondZ.setModel(new SpinnerNumberModel(new Double(0), null,
				null, new Double(1)));
		secondZ.setMinimumSize(new Dimension(50, 20));

        lblNewLabel_1 = new JLabel("");
        offsetPanel.add(lblNewLabel_1, options[108]);

        lblNewLabel_1 = new JLabel("");
        offsetPanel.add(lblNewLabel_1, options[58]);

        lblNewLabel_1 = new JLabel("");
        offsetPanel.add(lblNewLabel_1, options[23]);

		// The threshold spinner keeps the default spinner model, so its value is an integer and
		// not a Double.
		thresholdSpinner = new JSpinner();
        panel.add(thresholdSpinner, options[225]);
		thresholdSpinner.setMinimumSize(new Dimension(50, 20));

        JLabel lblNewLabel_7 = new JLabel("");
        panel.add(lblNewLabel_7, options[194]);
	}

	/**
	 * Builds the settings panel.
	 */
	private void buildSettingsPanel() {

		// Holds the block size, limit, resume, time step, distance, size, type and mode controls
		// that startProcessing reads.
		settingsPanel = new JPanel();
        settingsPanel.setBorder(new TitledBorder(null,
                options[12], TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
        mainPanel.add(settingsPanel, options[247]);
        settingsPanel.setLayout(new MigLayout("", options[297],
				options[174]));

        // Clicking it shows or hides the block size spinner and label through
        // updateDependentControls; it starts selected.
        useBlockSizeCheckBox = new JCheckBox(options[49]);
		useBlockSizeCheckBox.addActionListener((final ActionEvent e) -> {
			updateDependentControls(useBlockSizeCheckBox);
		});
        settingsPanel.add(useBlockSizeCheckBox, options[30]);
		useBlockSizeCheckBox.setSelected(true);

		blockSizeSpinner = new JSpinner();
		blockSizeSpinner.setFont(labelFont);
        settingsPanel.add(blockSizeSpinner, options[206]);
		blockSizeSpinner.setMinimumSize(new Dimension(50, 20));
		// The default spinner model holds integers, and startProcessing parses this value with
		// Integer.parseInt.
		blockSizeSpinner.setValue(40);

        blockSizeLabel = new JLabel("");
		blockSizeLabel.setFont(labelFont);
        settingsPanel.add(blockSizeLabel, options[238]);

        limitCheckBox = new JCheckBox(options[276]);
		limitCheckBox.addActionListener((final ActionEvent e) -> {
			updateDependentControls(limitCheckBox);
		});
        settingsPanel.add(limitCheckBox, options[69]);
		limitCheckBox.setSelected(false);

        // The limit field always starts with a table entry as text; it is enabled only when the
        // limit check box is selected.
        limitField = new JTextField(options[178]);
        limitField.setFont(new Font(options[109], Font.BOLD, 11));
		limitField.setHorizontalAlignment(SwingConstants.CENTER);
        settingsPanel.add(limitField, options[101]);

        // Starts selected; clearing it disables the time step spinner and resets it to 3.
        useTimeStepCheckBox = new JCheckBox(options[98]);
		useTimeStepCheckBox.setSelected(true);

		useTimeStepCheckBox.addActionListener((final ActionEvent e) -> {
			updateDependentControls(useTimeStepCheckBox);
		});

        resumeCheckBox = new JCheckBox(options[266]);
        settingsPanel.add(resumeCheckBox, options[63]);
		resumeCheckBox.setFont(labelFont);
		resumeCheckBox.setSelected(false);

        settingsPanel.add(useTimeStepCheckBox, options[91]);

		timeStepSpinner = new JSpinner();
		timeStepSpinner.setFont(labelFont);
        settingsPanel.add(timeStepSpinner, options[252]);
		// Range 1 to 50 with step 1; readInputs divides the value by 1000, so the default 3 gives
		// 0.003.
		timeStepSpinner.setModel(new SpinnerNumberModel(3.0, 1.0, 50.0,
                1.0));
		timeStepSpinner.setMinimumSize(new Dimension(50, 20));

        timeStepLabel = new JLabel(options[42]);
		timeStepLabel.setFont(labelFont);
        settingsPanel.add(timeStepLabel, options[259]);

        bitrateLabel = new JLabel(options[66]);
        settingsPanel.add(bitrateLabel, options[179]);

        distanceSpinner = new JSpinner();
		distanceSpinner.setFont(labelFont);
        // Range 0.001 to 50 with step 1 and default 1.
        distanceSpinner.setModel(new SpinnerNumberModel(1.0, 0.001d, 50d,
				1.0d));
		distanceSpinner.setMinimumSize(new Dimension(50, 20));
        settingsPanel.add(distanceSpinner, options[24]);

        distanceLabel = new JLabel(options[86]);
		distanceLabel.setFont(labelFont);
        settingsPanel.add(distanceLabel, options[275]);

        thresholdLabel = new JLabel(options[13]);
        settingsPanel.add(thresholdLabel, options[277]);

        // Range 10 to 2048 with step 10; 2048 times 1024 * 1024 gives 2147483648, exactly the cap
        // applied in job creation.
        sizeSpinner = new JSpinner(new SpinnerNumberModel(2048.0, 10.0, 2048.0,
				10.0));
		sizeSpinner.setFont(labelFont);
		sizeSpinner.setMinimumSize(new Dimension(50, 20));
        settingsPanel.add(sizeSpinner, options[165]);

        sizeLabel = new JLabel(options[27]);
		sizeLabel.setFont(labelFont);
        settingsPanel.add(sizeLabel, options[189]);

        JLabel typeLabel = new JLabel(options[168]);
        settingsPanel.add(typeLabel, options[120]);

		typeComboBox = new JComboBox<>();
        typeComboBox.setFont(new Font(options[109], Font.BOLD, 11));
		// The combo box holds strings, and both job builders call Integer.parseInt on the selected
		// item.
		typeComboBox.setModel(new DefaultComboBoxModel(
        		new String[] { options[122],
                options[117], options[10],
                options[164], options[296], options[88],
                options[114],
                options[219], options[59] }));
		// Index 3 is the fourth of the nine entries.
		typeComboBox.setSelectedIndex(3);
		// The default renderer is a JLabel, so the cast lets the entries be right-aligned.
		JLabel label = (JLabel)typeComboBox.getRenderer();
		label.setHorizontalAlignment(SwingConstants.RIGHT);

        settingsPanel.add(typeComboBox, options[291]);

        // The three mode buttons share modeGroup, so only one is selected; getSelectedMode turns
        // the choice into 4, 3 or 1.
        radioType4 = new JRadioButton(options[137]);
        settingsPanel.add(radioType4, options[143]);
        modeGroup.add(radioType4);
        radioType4.setSelected(true);

        radioType3 = new JRadioButton(options[253]);
        settingsPanel.add(radioType3, options[290]);
        modeGroup.add(radioType3);

        radioType1 = new JRadioButton(options[118]);
        settingsPanel.add(radioType1, options[250]);
        modeGroup.add(radioType1);

        compressCheckBox = new JCheckBox(options[82]);
        settingsPanel.add(compressCheckBox, options[6]);

        // Starts selected; passed as the subset flag to the job flags.
        subsetCheckBox = new JCheckBox(options[1]);
        settingsPanel.add(subsetCheckBox, options[176]);

        subsetCheckBox.setSelected(true);
	}

	/**
	 * Builds the control buttons.
	 */
	private void buildControlButtons() {

        // The verbose toggle decides whether messageListener writes to the log area.
        verboseToggle = new JToggleButton(options[257]);
        // Captured before any toggle changes color, so styleToggleButton can restore the original
        // background.
        defaultBackground = verboseToggle.getBackground();
        verboseToggle.addActionListener(e -> styleToggleButton(verboseToggle));
        getContentPane().add(verboseToggle, options[214]);

        logToggle = new JToggleButton(options[104]);
		logToggle.addActionListener(e -> styleToggleButton(logToggle));
        getContentPane().add(logToggle, options[285]);

		controlPanel = new JPanel();
        getContentPane().add(controlPanel, options[182]);
        controlPanel.setLayout(new MigLayout(options[211], options[271],
                options[53]));

        // Starts disabled; setRunning enables it while a session runs, and clicking it shows or
        // hides the monitor window.
        runToggle = new JToggleButton(options[283]);
        runToggle.setIcon(IconLoader.load(options[61], options[188],
                24));
		runToggle.setEnabled(false);
		runToggle.addActionListener(e -> setMonitorVisible(runToggle
				.isSelected()));

        controlPanel.add(runToggle, options[185]);

        startButton = new JButton(options[72]);
        startButton.setIcon(IconLoader.load(options[45], options[148],
                24));
        controlPanel.add(startButton, options[115]);
		startButton.setEnabled(false);
		// The processing flag stops a second start while a session runs; runEncoding is called
		// only when startProcessing returns true.
		startButton.addActionListener(e -> {
			if(!processing && startProcessing())
				runEncoding(outputPath, targetPath, resultFile, isTargetEnabled(), progress, messageListener, progressListener, timerTask);
		});

		startButton.setEnabled(false);

        exitButton = new JButton(options[37]);
        exitButton.setIcon(IconLoader.load(options[45], options[216],
                24));
        controlPanel.add(exitButton, options[25]);

		// Exit goes through confirmExit, which asks first only while processing.
		exitButton.addActionListener(e -> confirmExit());
    }

	/**
	 * Builds the path panels.
	 */
	private void buildPathPanels() {

		// Holds the result fields, five progress bars and two graphs that updateGauges and
		// showProgress write during a session.
		JPanel pathPanel;
		pathPanel = new JPanel();
        pathPanel.setLayout(new MigLayout("", options[36],
                options[207]));
        pathPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY,
				null),
                options[226], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
        getContentPane().add(pathPanel, options[0]);

        JPanel filePanel = new JPanel();
        pathPanel.add(filePanel, options[193]);
        filePanel.setLayout(new MigLayout("", options[71],
                options[256]));

        JLabel label = new JLabel(options[181]);
        filePanel.add(label, options[281]);

		// Read-only; showProgress fills it with the source text from the progress state.
		sourceResultField = new JTextField();
        filePanel.add(sourceResultField, options[175]);
		sourceResultField.setFont(fieldFont);
		sourceResultField.setColumns(10);
		sourceResultField.setEditable(false);

        // speedMeter shows the source percent, timeMeter the source rate, and combinedMeter their
        // 60/40 mix, all set by updateGauges.
        speedMeter = new ProgressBar();
		speedMeter.getBar().setForeground(Colors.ACTIVE);
        filePanel.add(speedMeter, options[251]);

        label = new JLabel(options[240]);
        filePanel.add(label, options[169]);

		targetResultField = new JTextField();
        filePanel.add(targetResultField, options[287]);
		targetResultField.setFont(fieldFont);
		targetResultField.setColumns(10);
		targetResultField.setEditable(false);

        timeMeter = new ProgressBar();
		timeMeter.getBar().setForeground(Colors.ACTIVE);
        filePanel.add(timeMeter, options[149]);

        speedLabel = new JLabel(options[129]);
        filePanel.add(speedLabel, options[63]);

        combinedMeter = new ProgressBar();
		combinedMeter.getBar().setForeground(Colors.ACTIVE);
        filePanel.add(combinedMeter, options[95]);

        sourceLabel = new JLabel(options[195]);
        filePanel.add(sourceLabel, options[91]);

        // sourceMeter shows the target job percent, and updateFieldStates enables it only when a
        // target is selected.
        sourceMeter = new ProgressBar();
        filePanel.add(sourceMeter, options[166]);

        targetLabel = new JLabel(options[140]);
        filePanel.add(targetLabel, options[15]);

        targetMeter = new ProgressBar();
        filePanel.add(targetMeter, options[284]);
		targetMeter.getBar().setForeground(Colors.ACTIVE);

		sourceMeter.getBar().setForeground(Colors.ACTIVE);

		JPanel chartPanel = new JPanel();
        pathPanel.add(chartPanel, options[119]);

		JLabel lblInputGraph = new JLabel(options[234]);
        lblInputGraph.setFont(new Font(options[109], Font.PLAIN, 12));
        chartPanel.add(lblInputGraph, options[150]);
        chartPanel.setLayout(new MigLayout("", options[53],
                options[40]));

		// Both graphs take this frame; updateGauges adds one value to each on every call.
		sourceGraph = new GraphPanel(this);
        chartPanel.add(sourceGraph, options[200]);

		JLabel lblNewLabel_9 = new JLabel(options[83]);
        lblNewLabel_9.setFont(new Font(options[109], Font.PLAIN, 12));
        chartPanel.add(lblNewLabel_9, options[236]);

		targetGraph = new GraphPanel(this);
        chartPanel.add(targetGraph, options[270]);
	}

	/**
	 * Builds the panel for loading scene.
	 */
	private void buildLoadPanel() {
		// initializes the JavaFX toolkit used by the directory chooser
		new JFXPanel();

		// The load panel holds the source folder field, browse button, load meter, status label
		// and the advanced panel.
		sourcePanel = new JPanel();
        String option1 = options[43];
        TitledBorder titledBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), option1, TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
        Font titleFont = titledBorder.getTitleFont().deriveFont(Font.BOLD|Font.ITALIC);
        titledBorder.setTitleFont(titleFont);

        sourcePanel.setBorder(titledBorder );
        getContentPane().add(sourcePanel, options[262]);
        sourcePanel.setLayout(new MigLayout("", options[35],
                options[113]));

        // Folders dropped on the panel or on the path field go to onSourceDrop, which uses only
        // the first one.
        new FileDropBinder(sourcePanel, ComponentUtils.colorText(Color.BLUE, option1), true, (File[] files) -> onSourceDrop(files));

        final JLabel sourceLabel = new JLabel(options[146]);

        // The label's text is replaced straight after construction with another table entry.
        sourceLabel.setText(options[136]);

        sourcePanel.add(sourceLabel, options[87]);

		loadMeter = new ProgressBar();
        sourcePanel.add(loadMeter, options[154]);

		sourcePathField = new JTextField();
        sourcePanel.add(sourcePathField, options[145]);
		sourcePathField.setFont(fieldFont);
		sourcePathField.setColumns(10);

		// This binder takes no highlight text; the panel binder above handles highlighting.
		new FileDropBinder(sourcePathField,
				(File[] files) -> onSourceDrop(files));

        sourceBrowseButton = new JButton(options[141]);
        sourcePanel.add(sourceBrowseButton, options[202]);

        sourceBrowseButton.addActionListener(e -> chooseDirectory(sourcePathField, null, options[147], null));

		// SourceFieldListener receives this frame and reacts to each edit of the source path,
		// including text set by onSourceDrop or the browse button.
		sourcePathField.getDocument().addDocumentListener(
				new SourceFieldListener(this));

		advancedPanel = new JPanel();
        sourcePanel.add(advancedPanel, options[213]);
        advancedPanel.setLayout(new MigLayout("", options[106],
                options[223]));
		// Kept hidden; loadSourceFile hides it again at the start of each scan.
		advancedPanel.setVisible(false);

		markersPanel = new JPanel();
        advancedPanel.add(markersPanel, options[162]);
        markersPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));

        firstMarker = new StatusLabel(options[292]);
        markersPanel.add(firstMarker, options[230]);

        seventhMarker = new StatusLabel(options[112]);
        markersPanel.add(seventhMarker, options[18]);

        defaultBackgroundLabel = new StatusLabel(options[264]);
        markersPanel.add(defaultBackgroundLabel, options[18]);

        secondMarker = new StatusLabel(options[208]);
        markersPanel.add(secondMarker, options[18]);

        thirdMarker = new StatusLabel(options[161]);
        markersPanel.add(thirdMarker, options[18]);

        fourthMarker = new StatusLabel(options[298]);
        markersPanel.add(fourthMarker, options[18]);

        fifthMarker = new StatusLabel(options[295]);
        markersPanel.add(fifthMarker, options[18]);

        sixthMarker = new StatusLabel(options[274]);
        markersPanel.add(sixthMarker, options[18]);
		// The FlowLayout is set after the markers were added with MigLayout strings, so those
		// strings are not used for placement.
		markersPanel.setLayout(new FlowLayout(FlowLayout.CENTER,
				5, 5));

        warningCheckBox = new JCheckBox(options[221]);
        advancedPanel.add(warningCheckBox, options[123]);

        previewCheckBox = new JCheckBox(options[94]);
        advancedPanel.add(previewCheckBox, options[279]);
		// Starts disabled, so only code can turn it on.
		previewCheckBox.setEnabled(false);

        warningLabel = new JLabel(options[265]);
        advancedPanel.add(warningLabel, options[288]);
		warningLabel.setFont(new Font(options[125], Font.BOLD | Font.ITALIC, 12));
		warningLabel.setForeground(Color.RED);
		// Shown or hidden by updateDependentControls to match the warning check box.
		warningLabel.setVisible(false);

		previewCheckBox.addActionListener((final ActionEvent e) -> {
			updateDependentControls(previewCheckBox);
		});

		warningCheckBox.addActionListener((final ActionEvent e) -> {
			updateDependentControls(warningCheckBox);
		});

        // ScanTask receives this label and the load meter in loadSourceFile to report scan status.
        statusLabel = new JLabel(options[172]);
        sourcePanel.add(statusLabel, options[80]);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Delegates with null, which gives an editable window with an empty target field.
	 */
	public MainFrame5() {
		this(null);
	}

	/**
	 * Selected toggles get the active color; unselected ones get back the background saved in
	 * buildControlButtons.
	 */
	protected void styleToggleButton(AbstractButton toggle) {
		if (toggle.isSelected()) {
			toggle.setBackground(Colors.ACTIVE);
		}
		else
			toggle.setBackground(defaultBackground);
	}

	/**
	 * Validate paths.
	 */
	protected void validatePaths() {

        // The output check passes 0 as the matched amount, so the full usable space of the output
        // drive counts.
        sourceOk = checkDiskSpace(options[20], outputPathField,
				sourceRequiredBytes, 0, outputDiskLabel, outputSizeLabel);

		// With the target disabled the target check is skipped and treated as passing.
		if(targetEnabledCheckBox.isSelected()) {
			Path sourceRoot = new File(outputPathField.getText()).toPath().getRoot();
			Path targetRoot = new File(targetPathField.getText()).toPath().getRoot();
	
			// When both paths share a drive root, the output's required bytes are taken off the
			// target's available space. For example, 10 GB free with 4 GB claimed by the output
			// leaves 6 GB for the target.
			long sizeMatcher = 0;
			if (sourceRoot != null && sourceRoot.equals(targetRoot)) {
				sizeMatcher = sourceRequiredBytes;
			}
	
	        targetOk = checkDiskSpace(options[111], targetPathField,
					targetRequiredBytes, sizeMatcher, targetDiskLabel, targetSizeLabel);
		}
		else {
			targetOk = true;
		}

		// The start button is enabled only when both checks pass.
		startButton.setEnabled(sourceOk && targetOk);

		// updateFieldStates repeats the target check and sets the start button again, so its
		// result is the one that finally counts.
		updateFieldStates();
	}

	/**
	 * Update the state of the target panel.
	 */
	protected void updateFieldStates() {

		// In editable mode the target row, the source meter and its label follow the target check
		// box; in locked mode their states are left alone.
		if (editable) {
			targetDiskLabel.setEnabled(targetEnabledCheckBox.isSelected());
			targetSizeLabel.setEnabled(targetEnabledCheckBox.isSelected());
			targetPathField.setEnabled(targetEnabledCheckBox.isSelected());
			targetBrowseButton.setEnabled(targetEnabledCheckBox.isSelected());
			sourceMeter.setEnabled(targetEnabledCheckBox.isSelected());
	
			sourceLabel.setEnabled(targetEnabledCheckBox.isSelected());
		}

		// The target check runs only in editable mode with a target selected, using the same
		// drive-sharing rule as validatePaths; otherwise targetOk is forced true.
		if (editable && targetEnabledCheckBox.isSelected()) {
			Path sourceRoot = AppPaths.get(outputPathField.getText(), new String[0]).getRoot();
			Path targetRoot = AppPaths.get(targetPathField.getText(), new String[0]).getRoot();
	
			long sizeMatcher = 0;
			if (sourceRoot != null && sourceRoot.equals(targetRoot)) {
				sizeMatcher = sourceRequiredBytes;
			}
	
	        targetOk = checkDiskSpace(options[60], targetPathField,
					targetRequiredBytes, sizeMatcher, targetDiskLabel, targetSizeLabel);
		}
		else {
			targetOk = true;
		}

		// The start button is recalculated from sourceOk, which this method does not change, and
		// the new targetOk.
		startButton.setEnabled(sourceOk && targetOk);
	}

	/**
	 * Confirm exit.
	 */
	final void confirmExit() {
		// While processing, the user must confirm; a No answer leaves the window open and the
		// session running.
		if(processing) {
	        String message = options[2];
	        int result =
	        		JOptionPane.showConfirmDialog(
	        				instance, message, options[34], JOptionPane.YES_NO_OPTION);
	        
	        if(result == JOptionPane.YES_OPTION) {
	        	// Both branches end the process with exit status 2.
	        	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	        	System.exit(2);
	        }
		}
		else {
			System.exit(2);
		}
	}

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(final String[] args) {

        // The properties object is filled from table entries but is not passed anywhere after this
        // block.
        final Properties props = new Properties();
        props.put(options[272], "");
        props.put(options[89], options[212]);
        props.put(options[131], options[245]);
        props.put(options[158], options[245]);
        props.put(options[244], options[128]);
        props.put(options[78], options[68]);
        props.put(options[159], options[273]);

		// Look-and-feel failures are logged at debug level, and startup continues with the default
		// look and feel.
		try {
		  UIManager.setLookAndFeel(
		    options[132]);
		} catch (Exception e) {
			Log.logger.debug ( Log.describe(e) );
		}

		// When the parsed arguments contain the folder output path key, the window opens in locked
		// mode with that path as target.
		final Map argMap = ArgParser.parse(args);

		if (argMap.containsKey(ArgParser.FOLDER_OUTPUT_PATH)) {
			instance = new MainFrame5((String) argMap.get(ArgParser.FOLDER_OUTPUT_PATH));
		} else {
			instance = new MainFrame5();
		}

		// pack sizes the frame from its components, and passing null to setLocationRelativeTo
		// centers it on the screen.
		instance.pack();
		instance.setLocationRelativeTo(null);
		instance.setVisible(true);
	}

	/**
	 * Update dependent controls.
	 */
	private void updateDependentControls(AbstractButton changed) {

		// changed may be null when called from setEnabledRecursive; updateButtonFont ignores null.
		updateButtonFont(changed);
		// The time step controls are usable only when no session has started, the check box is
		// selected and a valid source was loaded; busy is set by setRunning and stays true.
		timeStepSpinner.setEnabled(!busy && useTimeStepCheckBox.isSelected()
								&& sourceValid);
		// Clearing the check box resets the spinner to 3, matching the 0.003 that readInputs uses
		// when the box is cleared.
		if (!useTimeStepCheckBox.isSelected()) {
			timeStepSpinner.setValue(3f);
		}
		timeStepLabel.setEnabled(!busy && useTimeStepCheckBox.isSelected()
								&& sourceValid);
		
		// Hiding the spinner does not change its value; startProcessing then uses 130 instead.
		blockSizeSpinner.setVisible(useBlockSizeCheckBox.isSelected());
		
		blockSizeLabel.setVisible(useBlockSizeCheckBox.isSelected());
		
		warningLabel.setVisible(warningCheckBox.isSelected());

		limitField.setEnabled(limitCheckBox.isSelected());
		
		// Only the target check box triggers the target disk recheck.
		if (changed == targetEnabledCheckBox)
			updateFieldStates();
	}

	/**
	 * Refreshes the fonts of all buttons in the container and its children.
	 */
	public void refreshFonts(Container c) {
		// Walks the whole component tree depth first, restyling each button by its selection.
		for (final Component cont : c.getComponents()) {
			if (cont instanceof AbstractButton) {
				final AbstractButton dbt = (AbstractButton) cont;
				updateButtonFont(dbt);
			}
			// Buttons are Containers too, so the recursion also descends into them.
			if (cont instanceof Container) {
				refreshFonts((Container) cont);
			}
		}

		// Runs at the end of every recursive call, so the gauges are reset once per container
		// visited.
		updateGauges(true, 0, 0, 0);
	}

	/**
	 * Shows a selected button in the selected font.
	 */
	private void updateButtonFont(AbstractButton dbt) {
		// Selected buttons get the selected font and unselected ones the plain font, so the font
		// shows the state.
		if (dbt != null) {
			if (dbt.isSelected())
				dbt.setFont(Colors.SELECTED_FONT);
			else
				dbt.setFont(Colors.PLAIN_FONT);
		}
	}

	/**
	 * Scans the source folder and fills in the default output and target paths.
	 */
	final boolean loadSourceFile() {
	    	
	    	// Resets both flags first, so a missing folder leaves sourceValid false and mainPanel
	    	// disabled.
	    	loadedFromFile = false;
	    	sourceValid = false;

			statusLabel.setText(options[64]);

			// The advanced panel is hidden at the start of each scan.
			advancedPanel.setVisible(false);
			
			statusLabel.setForeground(Color.black);

			String path = sourcePathField.getText();	        	
		    File folder = new File(path);		    
			if(folder.exists()) {
				
				sourceValid = true;

				// A new ScanTask is created for each load; startProcessing later reads its items,
				// so a scan must run before a scan-based start.
				scanTask = new ScanTask(this, folder, statusLabel, loadMeter);

				scanTask.scan(folder);

                // The output path defaults to a fixed name inside the application data directory,
                // whatever the source folder is.
                Path out = AppPaths.getDataDir().resolve(options[56]);
                outputPathField.setText(out.toString());

                // The target defaults to a fixed name placed beside the source folder, in its
                // parent directory.
                Path target = folder.toPath().getParent().resolve(options[60]);

				if (editable)
					targetPathField.setText(target.toString());
			}
		
			// Enables the settings area only after a valid scan; pack then resizes the window to
			// fit.
			setEnabledRecursive(mainPanel, sourceValid);		
			pack();

			return sourceValid;    	
	}

	/**
	 * Load files.
	 *
	 * @param files the files
	 */
	private void loadInputFiles(final List<File> files) {
		
		// Works from the inputFiles field; when that is null nothing happens and the offset
		// spinners keep their values.
		if(inputFiles == null)
			return;
			
		// Each file is opened in parallel, and the collected scenes are kept for createJob.
		this.loadedFiles = inputFiles.parallelStream()
				.map((file) -> SceneBenchmark.openFile(file, true))
				.collect(Collectors.toList());

		Options input = FilterFactory.create(loadedFiles);

		// An active filter copies its min corner into the first spinners and its max corner into
		// the second, and turns on the offset panel.
		if (input.isActive()) {
			firstX.setValue(input.getMin().x);
			firstY.setValue(input.getMin().y);
			firstZ.setValue(input.getMin().z);

			secondX.setValue(input.getMax().x);
			secondY.setValue(input.getMax().y);
			secondZ.setValue(input.getMax().z);

			offsetCheckBox.setSelected(input.isActive());
			setEnabledRecursive(offsetPanel, input.isActive());
		}
		else {
			// Without an active filter all six spinners are zeroed and the offset panel is
			// disabled.
			firstX.setValue(0);
			firstY.setValue(0);
			firstZ.setValue(0);

			secondX.setValue(0);
			secondY.setValue(0);
			secondZ.setValue(0);

			offsetCheckBox.setSelected(input.isActive());
			setEnabledRecursive(offsetPanel, input.isActive());
		}
	}

	/**
	 * Check destination folder to see if size of source
	 * files will fit.
	 */
	final boolean checkDiskSpace(final String suffix,
			final JTextField dstField, final long required, final long matched,
			final JLabel spaceLabel, final JLabel sizeLabel) {

		boolean valid = false;
		String path = dstField.getText();

		File folder = new File(path);
    	
		// A path ending in the suffix (compared in upper case) names a file, so its parent
		// directory is checked instead; a path ending elsewhere is checked as a folder.
		if (path.toUpperCase().endsWith(suffix)) {
            folder = new File(
                    folder.getParent());
		}
    	
		// A folder that does not exist fails the check without touching the labels.
		if(folder.exists()) {
			
			valid = updateSpaceLabels(folder, required,
					matched, spaceLabel, sizeLabel);
		}
	
		return valid;
	}

	/**
	 * Bytes to gb.
	 *
	 * @param bytes the bytes
	 * @return the float
	 */
	private float bytesToGb(final long bytes) {
		// bytes / MEGABYTE is long division, so whole megabytes are kept before the float divide.
		// For example, 5,000,000,000 bytes gives 4768 MB and then about 4.66 GB.
		float gb = bytes / MEGABYTE;
		gb = gb / 1024;
		
		return gb;
	}

	/**
	 * Update space labels.
	 *
	 * @param folder the destination folder
	 * @param required the required
	 * @param matched the bytes already claimed on the same drive
	 * @param spaceLabel the space label
	 * @param sizeLabel the size label
	 */
	private boolean updateSpaceLabels(final File folder,
			final long required, final long matched, final JLabel spaceLabel,
			final JLabel sizeLabel) {
		// Available space is the folder's usable space minus the bytes already claimed on the same
		// drive.
		long available = 0;

		if (folder != null)
			available = folder.getUsableSpace() - matched;

		final float availGb = bytesToGb(available);

        final String totalText = options[282]
                + String.format(options[110], availGb)
                + options[237];

        spaceLabel.setText(totalText);

		final float reqGb = bytesToGb(required);
        final String reqText = options[220]
                + String.format(options[97], reqGb) + options[289];

        sizeLabel.setText(reqText);

		boolean valid = false;

		// A 0.1 percent margin is allowed. For example, with 1000 MB available, up to 1001 MB
		// required still passes; both labels turn red only beyond that.
		if (required > available * 1.001) {
			spaceLabel.setForeground(Color.RED);
			spaceLabel.setFont(warningFont);
			sizeLabel.setForeground(Color.RED);
			sizeLabel.setFont(warningFont);			
		} else {
			spaceLabel.setForeground(Colors.NORMAL_COLOR);
			spaceLabel.setFont(warningFont);			
			sizeLabel.setForeground(Colors.NORMAL_COLOR);
			sizeLabel.setFont(warningFont);			
			valid = true;
		}

		return valid;
	}

	/**
	 * On source drop.
	 *
	 * @param files the files
	 */
	private void onSourceDrop(final File[] files) {
		// An empty drop is ignored, and only the first dropped file is used.
		if (Lists.isEmptyArray(files))
			return;
			
		final File file = files[0];

		if (file.exists()) {
			// Setting the text fires the source field's document listener, which reacts to the new
			// path.
			sourcePathField.setText(file.getAbsolutePath());
		}
	}

	/**
	 * On output drop.
	 *
	 * @param files the files
	 */
	private void onOutputDrop(final File[] files) {
		// Only the first dropped entry is used; it must exist before any field changes.
		final File path = files[0];

		if (path != null && path.exists()) {
			// The output gets the output file name under the dropped folder, and in editable mode
			// the target gets the destination name under the same folder.
			final String base = path.toPath().toAbsolutePath()
                    .resolve(OUTPUT_FILE_NAME).toString();
			outputPathField.setText(base);

			if (editable)
				targetPathField.setText(path.toPath().toAbsolutePath()
                        .resolve(DEST_FILE_NAME).toString());
		}
	}

	/**
	 * Choose folder.
	 *
	 * @param component the JTextField containing selected path
	 * @param filePath the initial folder, if any
	 * @param title the directory chooser dialog title
	 * @param pathSuffix the path segment to append
	 * @return the chosen path, or null if nothing was chosen
	 */
    private Path chooseDirectory(JTextField component, Path filePath, String title, String pathSuffix) {
        // A JavaFX DirectoryChooser is used, which is why buildLoadPanel creates a JFXPanel first.
        DirectoryChooser dir = new DirectoryChooser();
            
		// A null title becomes an empty string.
		dir.setTitle(title==null ? "" : title);

    	if(filePath != null) {
    		File location = filePath.toFile();
        	dir.setInitialDirectory(location);
    	}
    	
    	// FileDialogs shows the chooser and returns the chosen folder, or null when nothing was
    	// chosen.
    	FileDialogs fd = new FileDialogs(dir);

    	File outFile = fd.showDialog();

		if (outFile != null) {
	    	Path outputFolder = outFile.toPath();

	    	// A blank suffix keeps the chosen folder itself; otherwise the suffix is appended as a
	    	// child path before the field is set.
	    	if(!Lists.isBlank(pathSuffix)) {
	    		outputFolder = outputFolder.resolve(pathSuffix);
                }
	      	component.setText(outputFolder.toString());

	      	return outputFolder;
		}

    	return null;
	}

    /** 
     * Enables/disables all containers recursively.
     * @param container
     * @param enabled
     */
    public void setEnabledRecursive(Container container, boolean enabled) {
    	// After enabling or disabling the whole tree, the dependent controls are recomputed,
    	// because a blanket enable would otherwise turn on controls that their check boxes keep
    	// off.
    	ComponentUtils.setEnabledAll(container, enabled);
    	updateDependentControls(null);
    }

	/**
	 * Ensure output folder is valid
	 */
	private static String withTrailingSeparator(final String path) {

			// Adds the platform separator only when missing; "data" becomes "data/" on a system
			// that uses "/".
			String output = path;
			if(!output.endsWith(File.separator))
				output += File.separator;
			return output;
	}

	/**
	 * Prepare directory.
	 *
	 * @param outputPath the output path
	 */
	private boolean prepareDirectory(final Path outputPath, final boolean quiet) {

		logArea.addLine(options[260]
                + outputPath.toString());
		
		// Logs the path first, then returns whatever AppPaths.prepare reports; quiet is passed
		// through unchanged.
		if(!AppPaths.prepare(outputPath, quiet)) {
			return false;
		}
		
		return true;
	}

	protected boolean isTargetEnabled() {
		return targetEnabledCheckBox.isSelected();
	}

	protected boolean isResumeEnabled() {
		return resumeCheckBox.isSelected();
	}

	/**
	 * Validate parameters and initiate Monitor session.
	 */
	public boolean startProcessing() {
		// Resets all gauges to zero before validating the inputs.
		updateGauges(isTargetEnabled(), 0,0,0);
		
		// readInputs fills the path and number fields, prepares the target and checks the output
		// folder; any failure stops the start.
		if(!readInputs())
			return false;
	    	
    	pack();

    	// Two paths follow: files loaded earlier go straight to createJob, and a scanned folder
    	// goes through export, logging and createJobWithOptions.
    	if(loadedFromFile) {
    		// create without scan 
    		job = createJob(sourcePath, outputPath, timeStep, distance, sizeBytes);
            // The result file gets a fixed name inside the output path.
            resultFile = outputPath.resolve(options[187]).toFile();
    		if(offsetCheckBox.isSelected()) {

				Options input = new Options();
				
				double x = (double) firstX.getValue();
				double y = (double) firstY.getValue();
				double z = (double) firstZ.getValue();

				// The offset is passed as negated x followed by z then y, so the y and z values
				// swap places. The second setOffset call uses the second corner in the same order.
				input.setOffset(-1 * x, z, y);

				x = (double) secondX.getValue();
				y = (double) secondY.getValue();
				z = (double) secondZ.getValue();

				input.setOffset(-1 * x, z, y);
				
				job.bounds = input;
			}

		} else {
			// encode from source
    		items = scanTask.getItems();

    		// Registers ItemRecord under this numeric id before the files are read.
    		TypeRegistry.register(3431, ItemRecord.class);
    		
    		// Keeps only files whose lower-cased names end with the table suffix, inside a fixed
    		// subfolder of the source.
    		FilenameFilter filter = (File dir, String name)
					-> name.toLowerCase().endsWith(options[28]);
    		    		    		
            File[] fileList = sourcePath
                    .resolve(options[100]).toFile()
					.listFiles(filter);

    		// create with scan results
    		List<ItemEntry> itemIndex = collectFiles(fileList);

            resultFile = outputPath.resolve(options[227]).toFile();

            StringBuilder sb = new StringBuilder();
    		// The export writes the scanned items to the result file, adds its report to sb, and
    		// returns the segment count.
    		int segmentCount = ImageInfoExporter.export(items, resultFile,
					warningCheckBox.isSelected(), sb);

    		logArea.addLine(
                    sb.toString());

			// partCount is a short, so more than 32767 segments is reported and the start is
			// cancelled.
			if (segmentCount > Short.MAX_VALUE) {
                String message = options[243];
				messageListener.accept(message);
				JOptionPane.showMessageDialog(this,
						message,
                        options[54], JOptionPane.WARNING_MESSAGE);

				return false;
			}

			// The cast is reached only for counts up to 32767, so the value fits.
			partCount = (short) segmentCount;

			// 130 is the block size when the block size check box is cleared.
			blockSize = 130;
			if (useBlockSizeCheckBox.isSelected()) {
				blockSize = Integer.parseInt(blockSizeSpinner.getValue()
						.toString());
			}

			limitText = "";
			if (limitCheckBox.isSelected()) {
				limitText = limitField.getText();
			}

			logSettings();

			ImageFactory.shared.reset();

    		// The combo box item is parsed as the file system number; the discard flag is always
    		// false on this path.
    		job = createJobWithOptions(sourcePath, outputPath, blockSize, limitText, timeStep, distance, sizeBytes, isResumeEnabled(), 
					Integer.parseInt((String) typeComboBox.getSelectedItem()), false, 
					subsetCheckBox.isSelected(), compressCheckBox.isSelected(), partCount, getSelectedMode());

    		// applyFilter returns true in every shown branch, so this return is not reached with
    		// the current filter.
    		if(!applyFilter(itemIndex))
    			return false;
		}

    	// Marks the session as running and locks the input panels before the tree and monitor are
    	// built.
    	setRunning(true);

	    // create Monitor session
		TreeBuilder tree = new TreeBuilder<>(Element.class, job);
    	// On the scan path the tree also receives the scanned items; on the loaded-file path it
    	// has only the job.
    	if(!loadedFromFile)
    		tree.setItems(scanTask.getItems());
    	
    	monitor = new CloudProcessor(tree);
    	
    	// Polling starts before the monitor window exists; the poller's updateProgress skips its
    	// work while monitorWindow is null.
    	startTimer();

	    monitorWindow = new TimerSettingsFrame(this);
		
        setMonitorVisible(true);

        return true;
	}

	/**
	 * Starts polling the session progress on a background timer.
	 */
    private ProgressState startTimer() {
    	// A fresh progress state for each run; runEncoding receives it through the progress field.
    	progress = new ProgressState();
    	
        Runnable query = () -> {
        	try {
	        	// Each tick does nothing unless the progress state reports running.
	        	if(!progress.isRunning()) {
	        		return;
	        	}

	        	boolean changed = isTargetEnabled();
	        	float sourcePct = monitor.getProgressPercent();
	        	float sourceRate = monitor.getRatePercent();
	        	
	        	float targetPct = 0;
	        	if (targetJob != null)
					targetPct = targetJob.getProgressPercent();

				// Runs on the scheduler thread and feeds the gauges with the session percent, the
				// rate and the target job percent, which stays 0 until a target job exists.
				updateGauges(changed, sourcePct,
	        			sourceRate, targetPct);        	

				updateProgress();

	        	showProgress(progress);
			} catch (Exception e1) {
				Log.logger.error(e1.getMessage());
				
				StackTraceElement[] stackTrace = new Throwable().getStackTrace();
				Log.logger.error(stackTrace[1].toString());
				Log.logger.error(stackTrace[2].toString());
				System.err.println(e1.getStackTrace());
			}
        };
        
        // A single thread runs the poller, so ticks never overlap.
        ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 10 seconds, then one every 100 milliseconds until runEncoding
        // cancels the task.
        timerTask = pool.scheduleAtFixedRate(query, 10000L, 100L, TimeUnit.MILLISECONDS);
        return progress;
	}

	/**
	 * Log settings.
	 */
	private void logSettings() {

        // With the target disabled a fixed table text is logged in place of the path.
        String fullTargetString = isTargetEnabled() ? targetPath.toString()
                : options[55];

        logArea.addLine(options[65]);
        logArea.addLine(options[70]);
        logArea.addLine(options[142]
                + outputPath);
        logArea.addLine(options[280]
                + fullTargetString);

        logArea.addLine(
                options[121] + items.size());

        logArea.addLine(
                options[47] + partCount);

		logArea.addLine(
                options[261] + blockSize
                        + options[255]);

		logArea.addLine(
                options[9] + timeStep
                        + options[57]);

		logArea.addLine(
                options[183] + distance
                        + options[57]);

		// Size is logged in whole megabytes; 2147483648 bytes logs as 2048.
		logArea.addLine(
                options[90] + sizeBytes
						/ MEGABYTE + options[50]);

		logArea
                .addLine(options[17] + isResumeEnabled());

		logArea.addLine(options[4]);
	}

	/**
	 * Read input arguments.
	 */
	private boolean readInputs() {
    	
		// The three paths are taken from the fields as typed, with no checks at this point.
		sourcePath = Paths.get(sourcePathField.getText());
    	outputPath = Paths.get(outputPathField.getText());
		targetPath = Paths.get(targetPathField.getText());

		progressListener = new ProgressConsumer(this);

		// Every message is printed to standard output ending in a carriage return; the log area
		// gets it only when the condition holds, and the second argument is the inverse of the log
		// toggle.
		messageListener = (String message) -> {
			if (verboseToggle.isSelected() || !message
					.startsWith(""))
				logArea.write(message + "\r", !logToggle.isSelected());
			System.out.print(message + "\r");
		};
		
		// With a target selected its directory is prepared quietly first; failure shows a warning
		// naming the path and stops the start.
		if(isTargetEnabled() && !prepareDirectory(targetPath, true)) {
			JOptionPane.showMessageDialog(this, options[192]
					+ targetPath, "",
					JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		
		// checkOutputFolder may start a target-only job on existing output; it returns false then,
		// so the normal start stops.
		if(!checkOutputFolder())
    		return false;
    	
		// The log file goes to the target when one is enabled, else to the output path.
		Path logFile = (isTargetEnabled() ? targetPath : outputPath).resolve(options[93]);
		Log.setLogFile(logFile);

		// The spinner value is divided by 1000, so 3 becomes 0.003; the cleared box gives the same
		// 0.003.
		if (useTimeStepCheckBox.isSelected()) {
			timeStep = Float.parseFloat(timeStepSpinner.getValue().toString()) / 1000.0f;
		} else {
			timeStep = 0.003f;
		}

		final double notANumber = Double.NaN;
		// The spinner text is parsed with NaN as the fallback value.
		double meters = (NumberParser.parse(distanceSpinner.getValue().toString(), Double.valueOf(notANumber))).doubleValue();

		if(meters == notANumber) {
            String message = options[92];
			messageListener.accept(message);
			JOptionPane.showMessageDialog(this,
					message,
                    options[67], JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		// Divided by 1000; the default 1.0 becomes 0.001.
		distance = (float) meters / 1000.0f;
		
		double kbps = (NumberParser.parse(sizeSpinner.getValue().toString(), Double.valueOf(notANumber))).doubleValue();
		
		if(kbps == notANumber) {
            String message = options[5];
			messageListener.accept(message);
			JOptionPane.showMessageDialog(this,
					message,
                    options[249], JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		// 2048 becomes 2048 * 1,048,576 = 2,147,483,648 bytes.
		sizeBytes = (long) (kbps * (1024 * 1024));
				
		return true;
	}

	/**
	 * Collects files from source folder.
	 *
	 * @param fileList the file list
	 * @return the list
	 */
	private List<ItemEntry> collectFiles(File[] fileList) {
		// A null listing (missing folder or read failure) yields an empty list.
		final List<ItemEntry> itemIndex = new ArrayList<>();

		if(fileList != null) {			
			for(File file : fileList) { 
				Path path = file.toPath();

		    	Assembly assembly = FileOpener.open(path).getAssembly();

		    	// Files without an assembly are skipped; each item of the others is appended in
		    	// order.
		    	if(assembly != null) {	    	
		    		assembly.forEachItem((item) -> {
		    			itemIndex.add(item);
	    			});
		    	}
			}
		}
		
		return itemIndex;
	}

	/**
	 * Installs a filter on the job that tests the collected items
	 * near each element.
	 *
	 * @param itemIndex the item index
	 * @return true, if successful
	 */
	private boolean applyFilter(List<ItemEntry> itemIndex) {
    	// The gap passed to SpatialFilter is fixed at 1.
    	final double gap = 1;

    	SpatialFilter tempFilter = null;
    	// With no items no filter is built and the job keeps the filter set by
    	// createJobWithOptions.
    	if(!Lists.isEmptyCollection(itemIndex))
    			tempFilter = new SpatialFilter(itemIndex, gap, null);
    	final SpatialFilter filter = tempFilter;

    	if(filter == null)
    		return true;
    	
    	// Replaces the job filter; each element is tested against the items found near its x, y, z
    	// position.
    	job.filter = ec -> {
    		
    		final List<SpatialTreeNode> elements = filter.query(ec.getX(), ec.getY(), ec.getZ());

    		// An element with no nearby nodes is accepted.
    		if(Lists.isEmptyCollection(elements))
    			return true;

    		// visited stops an item from being tested twice across nodes, and match stops testing
    		// after the first hit.
    		final Set<Item> visited = new HashSet<>();
    		
    		final FlagSetting match = new FlagSetting();
    		match.setEnabled(true);

    		for(SpatialTreeNode entity : elements) {
    			
        		 entity.visit(e -> {
					if(e instanceof Item) {
						Item item = (Item) e;
						if(!visited.contains(item) && match.getEnabled()) {

	        				// The first item that intersects the element's direction clears match;
	        				// items that miss are recorded as visited.
	        				if(item.intersects(ec.getDirX(), ec.getDirY(), ec.getDirZ())) {
	            				match.setEnabled(false);
	        				} else {
	        					visited.add(item);
	        				}
	        			}
					}
    			 });
    		}

    		// The element is accepted whether or not an item intersected.
    		return true;
    	};

    	return true;
	}

	/**
	 * Skipped until both the monitor window and the session exist.
	 */
	private void updateProgress() {
		if(monitorWindow == null || monitor == null)
			return;

		ArrayList c = monitor.getChunks();
		int maxChunks = monitor.getMaxChunks();

		// Chunk counts are shown as a percent of maxChunks using integer math; 50 of 200 gives 25.
		int pct = c.size() * 100 / maxChunks;
		monitorWindow.setChunks(c.size(), pct);

		Queue w = monitor.getWorkerChunks();
		pct = w.size() * 100 / maxChunks;
		monitorWindow.setWorkerChunks(w.size(), pct);

		Queue p = monitor.getPendingChunks();
		pct = p.size() * 100 / maxChunks;
		monitorWindow.setPendingChunks(p.size(), pct);

		long max = Runtime.getRuntime().maxMemory();
		long free = Runtime.getRuntime().freeMemory();
		long allocated = Runtime.getRuntime().totalMemory();
		// Works out to allocated minus free. For example, 4 GB max, 2 GB allocated and 0.5 GB free
		// gives 1.5 GB used and 37 percent.
		long used = max - (free + (max - allocated));

		pct = (int) (used * 100 / max);
		// Integer division by 10^9, so 1.5 GB used is shown as 1.
		monitorWindow.setMemory(used/(1000000000), pct);

		monitorWindow.setMaxChunks(maxChunks);

		// Elapsed worker milliseconds turned into minutes; 90,000 ms gives 1.5.
		float rate = (float) monitor.getWorker().getElapsedMillis() / 60000f;

		monitorWindow.setRate(rate);
	}

	/**
	 * Shows the source and target results of the session.
	 *
	 * @param q the progress state
	 */
	private void showProgress(ProgressState q) {
        // Null texts pass through unchanged; non-null ones have a table string removed before
        // display.
        String sResult = q.getSourceText();
        if (sResult != null) {
            sResult = sResult.replace(options[267], "");
        }

		sourceResultField.setText(sResult);

        String tResult = q.getTargetText();
        if (tResult != null) {
            tResult = tResult.replace(options[233], "");
        }

		targetResultField.setText(tResult);
	}

	/**
	 * Check output folder
	 */
	private boolean checkOutputFolder() {
		// A missing or empty output folder is created and accepted without asking.
		if (!outputPath.toFile().exists() || AppPaths.isEmptyDirectory(outputPath)) {
        	outputPath.toFile().mkdirs();
        	return true;
		}

        // Otherwise the user is asked whether to clear the existing output.
        String message = options[33]
                + outputPath
                + options[177]
                + options[79] + options[3];
        
        int result =
           JOptionPane.showConfirmDialog(
				   null, message, options[157], JOptionPane.YES_NO_OPTION);
        
		// Yes clears and prepares the folder non-quietly; failure logs a message, shows a warning
		// and cancels the start.
		if (result == JOptionPane.YES_OPTION) {
            messageListener.accept(options[99]
                    + outputPath);
			if (!prepareDirectory(outputPath, false)) {
	            messageListener.accept(
	                    options[201]
                            + outputPath);
				JOptionPane.showMessageDialog(this,
						options[241]
                                + outputPath,
                        "", JOptionPane.WARNING_MESSAGE);

				return false;
			}
			
        	return true;
		}

		// keep the existing output and run only the target job on it
		setRunning(true);

		try {
			// No opens the existing output as a tree and runs only the target job on it in the
			// background.
			TreeBuilder tree = new TreeBuilder<>(Element.class, outputPath);
	    	tree.open();
			JobRunner jobRunner =
					new JobRunner(tree, targetPath);
	    	
			// The job runs on the common pool; an exception is logged and the future completes
			// with false.
			CompletableFuture.supplyAsync(() -> {
				jobRunner.run(progressListener, messageListener);
				
				return true;
			}).exceptionally(ex -> {
				Log.logger.error ( Log.describe(ex) );					
				return false;
			});
		} catch (IOException e) {
			Log.logger.error ( Log.describe(e) );
		}
		// setRunning(false) runs straight after the background job is launched, not when it
		// finishes.
		setRunning(false);
		
		// Returns false so startProcessing stops even though a target job may be running.
		return false;
	}

	/**
	 * Sets the running state and disables UI components.
	 *
	 * @param running the new running state
	 */
	private void setRunning(boolean running) {
		// busy is set to true on both calls, so the time step controls stay disabled after the
		// first run.
		busy = true;
		this.processing = running;

		runToggle.setEnabled(running);
		// The start button and both input panels are disabled whether running is true or false.
		startButton.setEnabled(false);
		setEnabledRecursive(sourcePanel, false);
		setEnabledRecursive(mainPanel, false);
	}

	/**
	 * Creates a job instance for encoding and upload with previous scan.
	 *
	 * @param sourcePath the source path
	 * @param outputPath the output path
	 * @param timeStep the time step
	 * @param distance the distance
	 * @param sizeBytes the size bytes
	 * @return the encode job
	 */
	private EncodeJob createJob(Path sourcePath, Path outputPath, float timeStep, float distance, long sizeBytes) {
		
		// Builds a job for scenes already loaded, with fixed position and grid modes, a block
		// limit of 200 and E57 export order.
		EncodeJob job = new EncodeJob();
		
		job.scenes = loadedFiles;
		job.outputPath = outputPath;
        job.title = "";
		job.sourcePath = sourcePath;
		job.origin = new Vector2(0.0, 0.0);
		job.rotation = 0.0;
		job.timeStep = timeStep;
		job.distance = distance;
		job.positionMode = 4;
		job.gridMode = 2;
		job.step = 1;
		job.active = true;
        job.blockLimit = 200;

        job.fileSystem = Integer.parseInt((String) typeComboBox.getSelectedItem());
        job.overwrite = true;
        // Leaves two processors free; on 8 processors the job gets 6 threads.
        job.threads = Runtime.getRuntime().availableProcessors() - 2;
        // The default filter accepts only elements whose index is not -1.
        job.filter = (e) -> e.getIndex() != -1;
        job.partition = Partition.DEFAULT;
        job.flags = Flags.encode(subsetCheckBox.isSelected(),
                partCount, compressCheckBox.isSelected(), getSelectedMode());

        // The job's tree comes from the first element of the array Tree.build returns for these
        // flags.
        job.tree = Tree.build(job.flags, 0, Flags.BASE)[0];
        job.partCount = partCount;

        job.exportOrder = InputFormat.E57;

        job.created = new Date();
		job.resume = false;
		job.append = false;
		// Caps maxBytes at 2147483648; larger sizes are cut to that value.
		job.maxBytes = Math.min(sizeBytes, 2147483648L);

		return job;
	}

	/**
	 * Static builder for scan-based jobs; scenes stay null and the export order is LOCATORS, while
	 * the other fixed settings match createJob.
	 */
	public static EncodeJob createJobWithOptions(Path sourcePath, Path targetPath, int blockSize, String size, float timeStep, float distance, long sizeBytes, 
			boolean resume, int fileSystem, boolean discardData, boolean subset, boolean compress, short partCount, byte mode) {

        EncodeJob job = new EncodeJob();
        
        job.scenes = null;
        job.outputPath = targetPath;
        job.title = "";
        job.sourcePath = sourcePath;
        job.origin = new Vector2(0.0, 0.0);
        job.setBlockSize(blockSize);
        // The limit gets twice the block size as its second argument; block size 40 gives 80.
        job.setLimit(size, blockSize*2);
        job.rotation = 0.0;
        job.timeStep = timeStep;
        job.distance = distance;
        job.positionMode = 4;
        job.gridMode = 2;
        job.step = 1;
        job.active = true;
        job.blockLimit = 200;

        job.fileSystem = fileSystem;
        job.overwrite = true;
        job.threads = Runtime.getRuntime().availableProcessors() - 2;
        job.filter = (e) -> e.getIndex() != -1;
        job.partition = Partition.DEFAULT;
        // When discardData is true an error-level log line is written before the flags are
        // encoded.
        if(discardData) {
        	Log.logger.error(options[32]);
        }
        job.flags = Flags.encodeWithDiscard(subset,
                partCount, compress, discardData, mode);

        job.tree = Tree.build(job.flags, 0, Flags.BASE)[0];
        job.partCount = partCount;

        job.exportOrder = InputFormat.LOCATORS;

        job.created = new Date();
		job.resume = resume;
		// Resume and append share the resume check box value.
		job.append = resume;
		job.maxBytes = Math.min(sizeBytes, 2147483648L);

		return job;
	}

	/**
	 * Runs the session in the background and, when it is done, runs the
	 * target job and records the processing times.
	 */
	private void runEncoding(Path outputPath, Path targetPath, File resultFile, boolean targetEnabled, ProgressState q, Consumer<String> messageListener, Consumer<Float> progressListener, ScheduledFuture<?> loopTask) {

		// The latch is counted down after a successful write; nothing shown waits on it.
		CountDownLatch latch = new CountDownLatch(1);
		// Runs after the session's asynchronous processing completes, on the async stage's thread.
		Consumer<Object> consumer = (result) -> {
			TreeBuilder writer = monitor.getContext();

			try {
				// A failed write logs the message, stops polling, unlocks the state flags and
				// returns before any times are recorded.
				writer.write(outputPath, false);
			} catch (java.io.UncheckedIOException e) {
				logArea.addLine(e.getMessage());
				loopTask.cancel(false);
				setRunning(false);
				return;
			}
			latch.countDown();
			
			float pct1 = monitor.getProgressPercent(),
					pct2 = monitor.getRatePercent(),
        			pct3 = 0;
			
			if(targetJob != null)
				pct3 = targetJob.getProgressPercent();
			
			updateGauges(targetEnabled, pct1,
        			pct2, pct3);
			
			String processTimeMessage =
					DateFormats.formatElapsed(
						monitor.getStartTime());

			String metaDataFile = writer.metadata.file.toString();
            String propPath = metaDataFile;
            String comment = options[198];
			// The session's elapsed time is appended to the metadata file under a table key.
			CloudProcessor.appendToFile(propPath, options[144],
					comment
                            + processTimeMessage + "\n");

			// With a target enabled the result file is copied into the target folder, then the
			// target job runs on the reopened writer.
			if(targetEnabled) {
				messageListener.accept(
                        options[229] + targetPath);

                // withTrailingSeparator lets a fixed name be joined as a plain string.
                Path path = Paths.get(
                        withTrailingSeparator(targetPath.toString()) + options[46]);
				
				try {
					// An existing copy is replaced; a copy failure is logged and the target job
					// still runs.
					Files.copy(resultFile.toPath(),  
							path, 
						    StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e1) {
					Log.logger.error(e1.getMessage());
					logArea.addLine(e1.getMessage());
				}
				
		       	try {
		    		
		    		// The worker summary is attached before reopening, so the target job sees it.
		    		writer.summary = monitor.getWorker().getSummary();
		    		
		    		writer.open();

			    	// The target job runs synchronously here, so the steps below wait for it;
			    	// targetJob stays set, and the poller reads its percent.
			    	targetJob = new JobRunner(writer, targetPath);
			    	targetJob.run(progressListener, messageListener);
			    	
			    	updateGauges(targetEnabled, monitor.getProgressPercent(),
		        			monitor.getRatePercent(), targetJob.getProgressPercent());

					processTimeMessage =
						DateFormats.formatElapsed(
								targetJob.getStartTime());

					metaDataFile = writer.metadata.file.toString();
                    propPath = metaDataFile;
                    comment = options[163];

					CloudProcessor.appendToFile(propPath, options[93], comment + processTimeMessage + "\n");
			    	
				} catch (Exception e1) {
					Log.logger.error ( Log.describe(e1) );
				}
			}

			// Polling stops only after the target job finishes, then the total time is recorded.
			loopTask.cancel(false);

            messageListener.accept(options[231]);

			processTimeMessage = DateFormats.formatElapsed(monitor.getStartTime());
			CloudProcessor.appendToFile(
					writer.metadata.file.toString(), options[93], options[246] + processTimeMessage + "\n");
			
			logArea.addLine("");
            logArea.addLine(options[134]);

			// Resets processing but leaves the panels disabled, as setRunning always disables
			// them.
			setRunning(false);
	
            JOptionPane.showMessageDialog(MainFrame5.this, options[167],
                    options[155], JOptionPane.INFORMATION_MESSAGE);
	
			// The output folder to delete is read again from the field, not from the stored path.
			Path path = Paths.get(outputPathField.getText());
			
			int answer =
				JOptionPane.showConfirmDialog(instance,
						options[156]
								+ path.toString(), options[294],
						JOptionPane.YES_NO_OPTION);
			// Yes deletes the output folder through AppPaths and logs it; No keeps it.
			if (answer == JOptionPane.YES_OPTION) {
				AppPaths.delete(path, true);
                logArea.addLine(options[217]);
			}
				
			logArea.addLine(
                    options[135]);
            };
    
    		// Starts the session with the shared progress state; the consumer above runs when it
    		// completes.
    		monitor.processAsync(q, messageListener).thenAcceptAsync(consumer);
    }

	/**
	 * Maps the selected radio button to its mode byte; with none selected it returns 0.
	 */
	private byte getSelectedMode() {
		if(radioType1.isSelected())
			return 1;
		if(radioType3.isSelected())
			return 3;
		if(radioType4.isSelected())
			return 4;
		return 0;
	}

	/**
	 * Toggles visibility of session monitor window.
	 *
	 * @param isShowing
	 *            the new monitor visible
	 */
	public void setMonitorVisible(final boolean isShowing) {
		// The toggle selection is kept in step with the requested state even when no monitor
		// window exists.
		runToggle.setSelected(isShowing);

		if (monitorWindow != null) {
			if (isShowing) {
				final Point location = this.getLocationOnScreen();
				final Dimension dimension = this.getSize();
				// Places the monitor 10 pixels right of the frame with bottoms aligned. For
				// example, a frame at (100, 50) sized 800 by 600 and a 300-high monitor gives
				// (910, 350).
				final int x = (int) (location.x + dimension.getWidth() + 10);
				final int y = (int) (location.y + dimension.getHeight() - monitorWindow
										.getHeight());

				monitorWindow.setLocation(x, y);
			}

			// Visibility changes only when the window exists; the toggle style is updated in
			// either case.
			monitorWindow.setVisible(isShowing);
		}
		
		styleToggleButton(runToggle);
	}

	/**
	 * Update state of source and target gauges.
	 *
	 * @param targetEnabled the target enabled flag
	 * @param sourcePct the save progress
	 * @param sourceRate the load pct
	 * @param targetPct the upload progress
	 */
	private void updateGauges(final boolean targetEnabled, final float sourcePct, final float sourceRate, final float targetPct) {
		
		// load progress

		float loadPct = 0;
		
		speedMeter.setPercent(sourcePct);
		timeMeter.setPercent(sourceRate);

		// Combined load weights the percent at 0.6 and the rate at 0.4; 50 and 100 give 70.
		loadPct = sourcePct * 0.6f + sourceRate * 0.4f;

		combinedMeter.setPercent(loadPct);
			
		float savePct;
		
		// With a target the total weights load at 0.88 and the target at 0.12; 70 and 40 give
		// 66.4. Without a target it equals the load value.
		if(targetEnabled) {
			// save progress
			savePct = loadPct * 0.88f + targetPct * 0.12f;
		} else {
			savePct = loadPct;
		}

		// sourceMeter shows the target job percent, and targetMeter shows the overall total.
		sourceMeter.setPercent(targetPct);

		targetMeter.setPercent(savePct);

		long startTime = 0;
		long nowTime = 0;

		// Both times are elapsed milliseconds since the session start; they stay 0 before a
		// session exists.
		if(monitor != null) {
			startTime = DateFormats.elapsedMillis(monitor.getStartTime());
			nowTime = DateFormats.elapsedMillis(monitor.getStartTime());
		}
		
		// sourceGraph gets the elapsed time, and targetGraph gets elapsed * 100 / total percent
		// minus elapsed, a remaining-time projection.
		sourceGraph.addValue(startTime);
		targetGraph.addValue(
				(long) (nowTime * 100L / savePct) - startTime);
		
	}

	/**
	 * Reports the session's maximum chunk count, or 0 before a session exists.
	 */
	public int getSegmentCount() {
		return monitor != null ? monitor.getMaxChunks() : 0;
	}
}
