/*
 * Builds and runs a Swing window that takes a source directory and a target directory, estimates
 * how much space the target needs, and then processes each scanned item into the target. A source
 * arrives by typing, the browse dialog or a drop. validateSource resolves it, starts a
 * DirectoryScanner and may fill in the target path; validateTarget then reads usable space on the
 * target's root and calls checkSpace, which colours the two size labels. The run button hands
 * scanner.scan() to runCopy on a background thread, and runCopy reads the option controls and
 * drives copyItems, which logs and reports progress per item. Every label, layout constraint and
 * message comes from the strings table filled by the static initializer, and main must create
 * fileChooser before the browse buttons are used.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import org.jogamp.vecmath.Point2d;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DiskSpaceWindow 
extends JFrame
{
	private static final long						serialVersionUID			= 1L;

	/**
	 * Assigned only in main. confirmExit and both browse methods use it as the dialog parent, and
	 * the browse methods call requestFocus on it, so those paths expect the window to have been
	 * started through main.
	 */
	private static DiskSpaceWindow					instance;
	
	/**
	 * Replaced by validateSource each time a source resolves. The run button calls scan() on it,
	 * and that button is enabled only while sourceValid is true, which is set just before the
	 * scanner is created.
	 */
	private DirectoryScanner						scanner						= null;
	
	/**
	 * These components are static, so they are shared by every DiskSpaceWindow; building a second
	 * window would repoint them at the newer window's controls.
	 */
	private static JButton							browseSourceButton;
	private static JButton							runButton;
	private static JButton							exitButton;
	
	private ProgressBar								copyProgress;
	private ProgressBar								scanProgress;

	private static JTextField						sourcePathField;
	/**
	 * Created in main after the window is shown. browseSource and browseTarget reuse this one
	 * chooser, so the directory it last showed carries over between the two dialogs unless a valid
	 * path resets it.
	 */
	private static FileChooser2						fileChooser;
	private static String							lastSourceDir;
																
	private static JLabel                       	statusLabel;
	private static JPanel							targetPanel;

	/**
	 * Package-visible and handed, together with scanBar, to each new DirectoryScanner in
	 * validateSource.
	 */
	static JLabel									infoLabel;

	private JScrollPane								logScroll;
	private LogArea									logArea;
	private JPanel                      logPanel;
	private static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	private JPanel                      sourcePanel;
	private JLabel                      sizeLabel;
	private JLabel                      fileLabel;
	private JSpinner                        limitSpinner;
	private JLabel                      limitUnitLabel;
	private JRadioButton                        primaryRadio;
	private JRadioButton                        secondaryRadio;
	private final   ButtonGroup         firstGroup      = new ButtonGroup();

	private JTextField                      targetPathField;
	private JLabel                      targetLabel;
	private JLabel                      freeSpaceLabel;
	private JButton                         browseTargetButton;
	private JPanel                          optionsPanel;
	private ProgressBar						scanBar;
	StatusLabel                         filterOne;
	private StatusLabel                         filterTwo;
	StatusLabel                         filterThree;
	StatusLabel                         filterFour;
	StatusLabel                         filterFive;
	StatusLabel                         filterSix;
	StatusLabel                         filterSeven;
	private JLabel                      usedSpaceLabel;
	private JPanel                      sizePanel;
	private   final   ButtonGroup       secondGroup     = new ButtonGroup();
	/**
	 * Both flags are reset to false at the start of each validation. They are set true only once
	 * the path has resolved (source) or the space check passes (target).
	 */
	private boolean							sourceValid					= false;
	private boolean							targetValid					= false;
	/**
	 * Usable bytes on the target's root volume, read in validateTarget and compared by checkSpace
	 * against requiredBytes.
	 */
	private long							freeBytes					= 0;
	private long							requiredBytes				= 0;
	/**
	 * Multipliers used by checkSpace. fileCount times overheadFactor gives a per-file floor, and
	 * totalBytes times sizeFactor or extraFactor gives the content estimate; 1000 files give a
	 * floor of 1500 bytes.
	 */
	private float							overheadFactor				= 1.5f;
	private float							sizeFactor					= 28.0f;
	private float							extraFactor					= 1.0f;
	/**
	 * Read by checkSpace as the scanned file count and byte total. Nothing in this class assigns
	 * them, and they are package-visible.
	 */
	int										fileCount					= 0;
	long									totalBytes					= 0;
	/**
	 * While false, each valid source also rewrites the target path field and revalidates the
	 * target.
	 */
	private boolean							autoFillDisabled			= false;
	/**
	 * Set for the duration of runCopy; confirmExit asks for confirmation only while it is true.
	 */
	boolean									running						= false;
	private JSpinner						delaySpinner;
	private JLabel							delayUnitLabel;
	private JCheckBox						delayCheck;
	private JCheckBox						limitCheck;
	private JPanel							limitPanel;
    /**
     * Used by formatDecimal to decide how many leading zeros the five-digit fraction needs.
     */
    private static final int[] powersOf10 = {1, 10, 100, 1000, 10000, 100000, 1000000};
	private JCheckBox						verifyCheck;
	private JPanel							advancedPanel;
	JCheckBox								includeOneCheck;
	JCheckBox								includeTwoCheck;
	JCheckBox								modeCheck;
	private JCheckBox						flagCheck;
	private JRadioButton					modeRadioA;
	private JRadioButton					modeRadioB;
	private final ButtonGroup				modeGroup					= new ButtonGroup();
	private JComboBox						modeCombo;
	JPanel									modePanel;

	/**
	 * Builds the frame top-down: the source panel, then the target panel with its limit and size
	 * sub-panels, the log area, and the progress panel with the run and exit buttons. The advanced
	 * options come last, and then the window is shown. Several steps depend on this order, as
	 * noted where they happen.
	 */
	public DiskSpaceWindow()
	{
		super(); final String token = Environment.token();
		
		addWindowListener(new WindowCloseListener(this));
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				DiskSpaceWindow.class.getResource( strings[127]))); 
		setTitle(strings[148]); 
		// With closing disabled, the close box leaves the window open unless the listener added
		// above acts on it.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); 
		getContentPane().setLayout(new MigLayout(
				"", strings[45],  strings[46])); 
		
		sourcePanel = new JPanel();
		java.lang.String title2 = strings[17];
		TitledBorder tb2 = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), 
				title2, TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
		// Style 3 is Font.BOLD | Font.ITALIC, so the title is drawn bold italic.
		tb2.setTitleFont(tb2.getTitleFont().deriveFont(3));
		sourcePanel.setBorder(tb2); 
		getContentPane().add(sourcePanel,  strings[92]); 
		sourcePanel.setLayout(new MigLayout(
				"", strings[98],  strings[6])); 
		
		// Drops on this panel and on the path field below both go to onSourceDropped.
		new FileDropBinder(sourcePanel,
				ComponentUtils.titled(Color.BLUE, title2), true, 
				files -> onSourceDropped( files)
		);

		JLabel sourceLabel = new JLabel(strings[157]);
		sourcePanel.add(sourceLabel,  strings[31]); 
		
		scanBar = new ProgressBar();
		sourcePanel.add(scanBar,  strings[54]); 
		
		infoLabel = new JLabel(strings[24]);
		sourcePanel.add(infoLabel,  strings[62]);
		infoLabel.setHorizontalAlignment(SwingConstants.LEFT);		
		
		sourcePathField = new JTextField();
		sourcePanel.add(sourcePathField,  strings[159]);
		sourcePathField.setFont(new Font( strings[9], Font.PLAIN, 10));
		
		sourcePathField.addKeyListener(new SourcePathKeyListener(this));
		sourcePathField.setColumns(10);
		
		new FileDropBinder(sourcePathField, 
				files -> onSourceDropped( files)
		);
		
		browseSourceButton = new JButton(strings[59]);
		sourcePanel.add(browseSourceButton,  strings[55]); 
		browseSourceButton.addActionListener(event -> browseSource());
		
		primaryRadio = new JRadioButton(strings[110]);
		primaryRadio.setSelected(true);

		firstGroup.add(primaryRadio);
		
		sourcePanel.add(primaryRadio,  strings[78]); 
		// updateControls ignores which button fired and restyles all four toggles, so any one
		// listener keeps every label in step.
		primaryRadio.addActionListener(event -> updateControls( primaryRadio));
		
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		sourcePanel.add(optionsPanel,  strings[11]);
		
		filterOne = new StatusLabel(strings[2]);
		optionsPanel.add(filterOne,  strings[3]); 
		
		filterTwo = new StatusLabel(strings[139]);
		optionsPanel.add(filterTwo,  strings[18]); 
		
		filterThree = new StatusLabel(strings[20]);
		optionsPanel.add(filterThree,  strings[89]); 
		
		filterFour = new StatusLabel(strings[52]);
		optionsPanel.add(filterFour,  strings[85]); 
		
		filterFive = new StatusLabel(strings[120]);
		optionsPanel.add(filterFive,  strings[152]); 
		
		filterSix = new StatusLabel(strings[13]);
		optionsPanel.add(filterSix,  strings[124]); 
		
		filterSeven = new StatusLabel(strings[40]);
		optionsPanel.add(filterSeven,  strings[100]); 
		
		// FlowLayout places the seven status labels in the order they were added, centred with
		// 5-pixel gaps.
		optionsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		targetPanel = new JPanel();
		JLabel titleLabel = new JLabel(strings[10]);
		titleLabel.setOpaque(true);		
		titleLabel.setFont(titleLabel.getFont().deriveFont(3));
		
		DropHighlightBorder targetBorder = new DropHighlightBorder(titleLabel,
				targetPanel, BorderFactory.createEtchedBorder());
		targetPanel.setBorder(targetBorder);

		// Drops on the target panel set the target path through onTargetDropped.
		new FileDropBinder(targetPanel,
				ComponentUtils.titled(Color.BLUE, titleLabel.getText()), true, 
				files -> onTargetDropped( files)
		);

		getContentPane().add(targetPanel,  strings[114]); 
		
		targetPanel.setLayout(new MigLayout(
				"", strings[123],  strings[25]));
		
		targetLabel = new JLabel(strings[147]);
		targetPanel.add(targetLabel,  strings[106]); 
		
		targetPathField = new JTextField();
		targetPathField.setFont(new Font( strings[9], Font.PLAIN, 10));
		targetPathField.setColumns(10);
		targetPathField.addKeyListener(new TargetPathKeyListener(this));
		
		targetPanel.add(targetPathField,  strings[67]);
		
		browseTargetButton = new JButton(strings[57]); 
		browseTargetButton.addActionListener(event -> browseTarget());
		
		targetPanel.add(browseTargetButton,  strings[135]); 
		
		limitPanel = new JPanel();
		targetPanel.add(limitPanel,  strings[63]);
		limitPanel.setLayout(new MigLayout(
				"", strings[101],  strings[27]));		
				
		limitCheck = new JCheckBox(strings[77]);
		limitCheck.addActionListener(event -> updateControls( limitCheck));

		limitPanel.add(limitCheck,  strings[64]);
		
		// Selected at start, so updateControls shows the limit spinner and its unit label.
		limitCheck.setSelected(true);
		
		limitSpinner = new JSpinner();
		limitSpinner.setFont(new Font( strings[9], Font.BOLD, 11));
		
		limitPanel.add(limitSpinner,  strings[41]); 
		// The limit starts at 40, cannot go below 0, has no upper bound and steps by 10; runCopy
		// parses it as an int.
		limitSpinner.setModel(new SpinnerNumberModel(new Integer(40), new Integer(0), null, new Integer(10)));
		limitSpinner.setMinimumSize(new Dimension(50, 20));
		
		limitUnitLabel = new JLabel(""); //$NON-NLS-1$
		limitUnitLabel.setFont(new Font( strings[9], Font.BOLD, 11));
		
		limitPanel.add(limitUnitLabel,  strings[107]); 
		
		delayCheck = new JCheckBox(strings[22]); 
		// Starts disabled. Nothing in this class enables it directly, so that is left to the
		// setPanelEnabled calls on targetPanel, which contains it.
		delayCheck.setEnabled(false);
		delayCheck.addActionListener(event -> updateControls( delayCheck));
		
		limitPanel.add(delayCheck,  strings[82]); 
		
		delaySpinner = new JSpinner();
		delaySpinner.setFont(new Font( strings[9], Font.BOLD, 11));
		delaySpinner.setEnabled(false);
		
		limitPanel.add(delaySpinner,  strings[111]); 
		// The delay runs from 1 to 50 in steps of 1, starting at 3; runCopy divides it by 1000.
		delaySpinner.setModel(new SpinnerNumberModel(3, 1, 50, 1));
		delaySpinner.setMinimumSize(new Dimension(50, 20));
		
		delayUnitLabel = new JLabel(strings[86]); 
		delayUnitLabel.setFont(new Font( strings[9], Font.BOLD, 11));
		
		limitPanel.add(delayUnitLabel,  strings[30]); 
		
		logPanel = new JPanel();
		getContentPane().add(logPanel,  strings[96]);
		logPanel.setLayout(new MigLayout( strings[93],  strings[71], 
				strings[133])); 
		
		logArea = new LogArea();
		logArea.setFont(new Font( strings[116], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		
		logScroll = new JScrollPane(logArea);
		
		logPanel.add(logScroll,  strings[131]); 
		
		JPanel progressPanel = new JPanel();
		getContentPane().add(progressPanel,  strings[75]); 
		progressPanel.setLayout(new MigLayout(
				 strings[137], strings[108],  strings[104])); 
		
		JPanel progressInnerPanel = new JPanel();
		progressPanel.add(progressInnerPanel,  strings[151]);
		progressInnerPanel.setLayout(new MigLayout(
				"", strings[50],  strings[35])); 
		
		statusLabel = new JLabel(""); //$NON-NLS-1$
		progressInnerPanel.add(statusLabel,  strings[155]);
		
		fileLabel = new JLabel(strings[36]); 
		progressInnerPanel.add(fileLabel,  strings[44]);
		
		scanProgress = new ProgressBar();
		progressInnerPanel.add(scanProgress,  strings[74]);
				
		sizeLabel = new JLabel(strings[94]); 
		progressInnerPanel.add(sizeLabel,  strings[60]);
		
		copyProgress = new ProgressBar();
		progressInnerPanel.add(copyProgress,  strings[115]); 
		
		exitButton = new JButton(strings[140]); 
		exitButton.addActionListener(event -> confirmExit());
		
		runButton = new JButton(strings[29]);
		runButton.setEnabled(false);
		// CompletableFuture.runAsync without an executor runs the scan and the copy on the common
		// fork-join pool, so the event thread stays free while items are processed.
		runButton.addActionListener(event -> CompletableFuture.runAsync( 
				() -> runCopy ( scanner.scan())));
		
		progressPanel.add(runButton,  strings[4]);
		runButton.setEnabled(false);
		
		progressPanel.add(exitButton,  strings[113]);
		
		this.sizePanel = new JPanel();
		targetPanel.add(sizePanel,  strings[76]); 
		sizePanel.setLayout(new MigLayout(
			 strings[137], strings[136],  strings[47])); 
		
		freeSpaceLabel = new JLabel(strings[81]); 
		this.sizePanel.add(freeSpaceLabel,  strings[18]); 
		
		this.usedSpaceLabel = new JLabel(strings[88]); 
		this.sizePanel.add(this.usedSpaceLabel,  strings[38]); 
		
		// The scan bar starts hidden; it is passed to each new DirectoryScanner.
		this.scanBar.setVisible(false);
		
		// This call runs before secondaryRadio exists, which is why styleButton ignores a null
		// button.
		updateControls(primaryRadio);
		
		modeRadioB = new JRadioButton(strings[112]);
		modeRadioB.setSelected(true);

		// modeRadioB is selected when it is added first, so it becomes modeGroup's selection;
		// modeRadioA joins unselected.
		modeGroup.add(modeRadioB);
		
		sourcePanel.add(modeRadioB,  strings[70]); 
		
		this.secondaryRadio = new JRadioButton(strings[33]);
		this.secondaryRadio.setEnabled(false);
		this.secondaryRadio.setSelected(true);

		// secondaryRadio is already selected when it joins firstGroup, and the group already holds
		// the selected primaryRadio, so ButtonGroup.add clears it and primaryRadio stays the
		// chosen option.
		firstGroup.add(secondaryRadio);
		
		sourcePanel.add(secondaryRadio,  strings[90]);
		
		modeRadioA = new JRadioButton(strings[125]);

		modeGroup.add(modeRadioA);
		
		sourcePanel.add(modeRadioA,  strings[43]); 
				
		this.secondaryRadio.addActionListener(event -> updateControls(secondaryRadio));
		
		// pack and the minimum size are taken here, before the advanced panel is added, so the
		// minimum size is measured without it.
		this.pack();
		this.setMinimumSize(this.getSize());
		this.setLocationRelativeTo(null);
		
		// Passes false for the target panel until a source validates. The advanced panel is
		// created after this call, so its controls start enabled.
		setPanelEnabled(targetPanel, false);
		
		this.advancedPanel = new JPanel();
		targetPanel.add(this.advancedPanel,  strings[21]); 
		this.advancedPanel.setLayout(new MigLayout("",  strings[12], strings[35])); //$NON-NLS-1$
		
		includeOneCheck = new JCheckBox(strings[7]);
		includeOneCheck.addActionListener(new ToggleActionListener(this));
		
		includeOneCheck.setSelected(true);
		
		this.advancedPanel.add(includeOneCheck,  strings[64]);
		
			this.includeTwoCheck = new JCheckBox(strings[39]);
			this.includeTwoCheck.addActionListener(new SelectionActionListener(this));
			
			this.advancedPanel.add(this.includeTwoCheck,  strings[8]);
			
		this.modePanel = new JPanel();
		this.advancedPanel.add(this.modePanel,  strings[117]);
		this.modePanel.setLayout(new MigLayout(
				 strings[137], strings[109],  strings[72]));
		
			this.modeCheck = new JCheckBox(strings[61]);
			this.modePanel.add(this.modeCheck,  strings[143]);
			
			flagCheck = new JCheckBox(strings[69]);
			modePanel.add(flagCheck,  strings[44]);
			
			modeCombo = new JComboBox();
			modePanel.add(modeCombo,  strings[122]);
			modeCombo.addActionListener(new ModeComboListener(this));
			
			modeCombo.setModel(new DefaultComboBoxModel(new String[] {
					 strings[153],  strings[138]
				}));
			modeCombo.setSelectedIndex(0);
			modeCombo.setMaximumRowCount(2);
			modeCombo.setEditable(false);
			
			modeCheck.addActionListener(new ModeCheckListener(this));
		
			verifyCheck = new JCheckBox(strings[146]);
			
			this.advancedPanel.add(verifyCheck,  strings[84]);
		
		// includeTwoCheck starts unselected, so the mode panel's children start disabled.
		ComponentUtils.setChildrenEnabled(modePanel, includeTwoCheck.isSelected());
		
		revalidate();
		setVisible(true);
		
		// Environment's token is read at the start of styleButton, checkSpace, copyItems and
		// formatDecimal, and each of them branches on whether it is null.
		if (ObservableNode.getPool() == null)
		{
			Environment.setToken(""); //$NON-NLS-1$
		}
	}
	
	/**
	 * cancel starts at 0, the value of JOptionPane.YES_OPTION, so with nothing running the program
	 * exits at once with status 2. While a run is active, only Yes exits; No or closing the dialog
	 * (CLOSED_OPTION, -1) keeps the window open.
	 */
	public void confirmExit()
	{
		int cancel = 0;
				
		if ( running)
		{
			final java.lang.String msg = strings[121];
			cancel = JOptionPane.showConfirmDialog(
				instance, msg, strings[83], 
				JOptionPane.YES_NO_OPTION
			);
		}
				
		if ((cancel == JOptionPane.YES_OPTION))
		{
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			System.exit(2);
		}
	}
	
	public static void main( String[] args) 
	{
		// The theme properties must be set and the look and feel installed before the window is
		// constructed, so that every component is created under it. A failure is only logged, and
		// the default look and feel stays.
		Properties props = new Properties();
		props.put( strings[141], ""); //$NON-NLS-1$
		props.put( strings[0], strings[19]);
		props.put( strings[32], strings[48]);
		props.put( strings[144], strings[48]);
		props.put( strings[66], strings[65]);
		props.put( strings[34], strings[97]);
		props.put( strings[53], strings[156]);
		
		try 
		{
			AluminiumLookAndFeel.setTheme( props);
			UIManager.setLookAndFeel(strings[91]);
		}
		catch ( Exception ex) 
		{
			Log.logger.debug(Log.describe(ex));
		}
		
		Log.info(strings[102]);
		instance = new DiskSpaceWindow();
		instance.setVisible( true);
		
		// The browse buttons depend on this chooser, which is created only after the constructor
		// has already made the window visible.
		fileChooser = new FileChooser2();
	}
	
	/**
	 * The argument is ignored. Every call restyles the two source radios and the delay and limit
	 * checkboxes, and shows each spinner with its unit label only while its checkbox is selected.
	 */
	private void updateControls( AbstractButton cb) 
	{
		styleButton( primaryRadio);
		styleButton(secondaryRadio);
		
		styleButton( this.delayCheck);
		this.delaySpinner.setVisible(this.delayCheck.isSelected());
		this.delayUnitLabel.setVisible(this.delayCheck.isSelected());
		
		styleButton(limitCheck);
		this.limitSpinner.setVisible( this.limitCheck.isSelected());
		
		this.limitUnitLabel.setVisible(this.limitCheck.isSelected());
	}

	/**
	 * A selected button gets Colors.selectedFont and keeps it while the token is null. Unselected
	 * buttons, and selected ones when the token is non-null, end up with Colors.plainFont; a null
	 * button is left alone.
	 */
	private void styleButton( AbstractButton cb)
	{ final String token = Environment.token();
	
		if (cb != null)
		{	
			if ( cb.isSelected())
			{
				cb.setFont( Colors.selectedFont);
				
				// a non-null token falls through to the plain font
				if (token == null)
					return;
			}
			
			cb.setFont( Colors.plainFont);
		}
	}

	/**
	 * Resolves the typed source path. On success it marks the source valid, starts a new
	 * DirectoryScanner over it and, unless autofill is off, derives and checks a target path.
	 * Whatever the outcome, the run button and the target panel follow sourceValid, which is also
	 * returned.
	 */
	final boolean validateSource() 
	{
		this.sourceValid = false;
		
		String dirName = sourcePathField.getText();
		File dirFile = new File(dirName);
		
		// A missing path skips everything below, so sourceValid stays false and the run button and
		// target panel are disabled.
		if (dirFile.exists())
		{
		    Path dir = null;
		    
            try
            {
                // toRealPath follows links and throws IOException when the path cannot be
                // resolved. The exception is only logged and dir stays null, which leaves the
                // source invalid.
                dir = Paths.get( dirName).toRealPath().getRoot();
            }
            catch ( IOException e)
            {
                Log.logger.debug(Log.describe(e));
            }
            
		    if (dir != null)
		    {
		        System.out.println( dir);
		        
		        this.sourceValid = true;
		        
                if (this.scanner != null)
                    scanner = null;

	            scanner = new DirectoryScanner( this, dirFile, infoLabel, scanBar);
	            scanner.scan( dirFile);
			
				if (!autoFillDisabled)
				{
					// The target becomes a sibling of the source: for a source of /data/photos,
					// the field is set to /data/ followed by the fixed name from the table.
					String name = dirFile.getParent().toString() + File.separator +  strings[134];
					targetPathField.setText( name);
					validateTarget();
				}
		    }
		}
			
		runButton.setEnabled( sourceValid);
		setPanelEnabled( targetPanel, sourceValid);
		
		return sourceValid;
	}	
	
	/**
	 * Checks the target path and sets targetValid from checkSpace. The run button, the target
	 * panel and the return value all follow sourceValid rather than targetValid; targetValid is
	 * read by browseTarget.
	 */
	final boolean validateTarget()
	{
		targetValid = false;
		
		String pathName = targetPathField.getText();
		String testName = strings[126];
		File file = new File( pathName);
		
		// When the field ends with the fixed name from the table, the existence and space checks
		// use its parent. This lets a target folder that does not exist yet still be measured.
		if ( pathName.endsWith(testName))
			file = new File( file.getParent());

		if ( file.exists())
		{
		    Path path = null;

		    // A relative path has no root, so freeBytes and the size labels keep their previous
		    // values and targetValid stays false.
		    path = file.toPath().getRoot();
	        
	        if (path != null)
	        {
	            // Usable space is read from the root of the path, such as / or C:\, so the figure
	            // is that root volume's free space.
	            freeBytes = path.toFile().getUsableSpace();
	            
	            System.out.println( path);
	            
	            targetValid = checkSpace();
	        }
		}
				
		runButton.setEnabled( sourceValid);
		setPanelEnabled( targetPanel, sourceValid);
		
		return sourceValid;
	}

	/**
	 * The first two divisions are integer divisions, truncating to whole mebibytes before the
	 * float step. For example, 5,000,000,000 bytes gives 4,882,812 KiB, then 4,768 MiB, then
	 * 4.65625.
	 */
	private float toGigabytes(long bytes)
	{
		return ((bytes / 1024) / 1024) / 1024F;
	}
	
	/**
	 * Estimates the bytes the run needs, writes free and required gigabytes into the two labels,
	 * and colours both red or Colors.okColor. Returns true when the estimate fits, which
	 * validateTarget stores in targetValid.
	 */
	final boolean checkSpace()
	{
		// The per-file floor is fileCount times overheadFactor, so 1000 files give 1500 bytes; the
		// larger of this floor and the content estimate becomes requiredBytes.
		long    total       = ( long) (fileCount * overheadFactor); final String token = Environment.token();
		long    contentBytes = 0;
        
        // With includeOneCheck selected, the content estimate starts at 28 times the scanned
        // bytes, so 1,000,000,000 bytes count as 28,000,000,000. The products are computed as
        // float, so only about seven significant digits survive.
        if ( includeOneCheck.isSelected())
            contentBytes = ( long) (totalBytes * sizeFactor);
        
        if ( modeCheck.isSelected())
        { 
            String name = modeCombo.getSelectedItem().toString();
     
            // The combo choice matching this table entry adds another sizeFactor share, plus an
            // extraFactor share when the token is non-null. Any other choice adds one extraFactor
            // share, which equals totalBytes.
            if (name.equalsIgnoreCase( strings[80]))
            {
                contentBytes += ( long) (totalBytes * sizeFactor);
                
                if ( token != null)
                	contentBytes += ( long) (totalBytes * extraFactor);
            }
            else
                contentBytes += ( long) (totalBytes * extraFactor);
        }
		
		requiredBytes = Math.max( total, contentBytes);
	
		float freeGigs  = toGigabytes( freeBytes);
		String sizeValue =  strings[87] + 
		    String.format( strings[99], freeGigs) + 
		    strings[42]; 
		freeSpaceLabel.setText( sizeValue);
		
		float usedGigs   = toGigabytes( requiredBytes);
		String sizeValue2 =  strings[26] + 
		    String.format(strings[68], usedGigs) + 
		    strings[51]; 
		usedSpaceLabel.setText( sizeValue2);
		
		// A 0.1% margin is allowed: with 10,000,000,000 bytes free, up to 10,010,000,000 required
		// bytes still pass.
		if (requiredBytes > (freeBytes * 1.001))		
		{
			freeSpaceLabel.setForeground( Color.RED);
			freeSpaceLabel.setFont( new Font( strings[28], Font.BOLD, 12));
			
			usedSpaceLabel.setForeground( Color.RED);
			usedSpaceLabel.setFont( new Font( strings[9], Font.BOLD, 12));
			
			return false;
		}
		else
		{
			freeSpaceLabel.setForeground( Colors.okColor);
			freeSpaceLabel.setFont( new Font( strings[9], Font.BOLD, 12));
			
			usedSpaceLabel.setForeground( Colors.okColor);
			usedSpaceLabel.setFont( new Font( strings[9], Font.BOLD, 12));
			
			return true;
		}
	}
	
	/**
	 * Only the first dropped file is used, and only if it exists; an empty drop does nothing. Its
	 * absolute path goes into the source field before validation.
	 */
	private void onSourceDropped( File[] files)
	{
		if (files.length > 0)
		{	      
			File file = files[0];
			
			if (file.exists())
			{			
				String sourceDir = file.getAbsolutePath();
				sourcePathField.setText( sourceDir);
				
				validateSource();
			}
		}
	}
	
	/**
	 * Takes the first dropped file; a null or missing entry leaves the target field unchanged.
	 */
	private void onTargetDropped( File[] files)
	{
		File file = files[0];
		
		if (file != null && file.exists())
		{
			String targetDir = file.getAbsolutePath();
			targetPathField.setText( targetDir);
			
			validateTarget();
		}
	}
	
	/**
	 * When the source is valid, the shared chooser opens at it. On approval, a selection that does
	 * not exist is replaced by its parent and the result is validated; cancel or an error changes
	 * nothing.
	 */
	private void browseSource()
	{
		if (sourceValid)
		{
			lastSourceDir = sourcePathField.getText();
			
			File currentDirectory = new File( lastSourceDir);
			fileChooser.setCurrentDirectory(currentDirectory);
		}
		
		fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		fileChooser.setDialogTitle( strings[130]);
	
		int result = fileChooser.showOpenDialog( instance );
		
		instance.requestFocus();
		switch (result) {
			
	  		case JFileChooser.APPROVE_OPTION:
	  			
	  			File sourceDir;
		
	  			if (fileChooser.getSelectedFile() != null) 
				{
					if (fileChooser.getSelectedFile().exists())
					{
	   	     			sourceDir = fileChooser.getSelectedFile();
					}
					else
					{
	   	     			File dir = new File( fileChooser.getSelectedFile().getParent());
	   	     			sourceDir = (dir);
					}
					
					sourcePathField.setText( sourceDir.getAbsolutePath());
					validateSource();
				}
		
				break;
			}
		}
	
	/**
	 * Works like browseSource for the target, except that the chooser starts at the parent of the
	 * current target path.
	 */
	private void browseTarget()
	{
		if (targetValid)
		{
			String str = targetPathField.getText();
			
			File currentFile = new File( targetPathField.getText());
			File currentDirectory = new File( currentFile.getParent()); 
			fileChooser.setCurrentDirectory(currentDirectory);
		}
		
		fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle( strings[132]);
	
		int result = fileChooser.showOpenDialog( instance );
		
		instance.requestFocus();
		switch ( result) 
		{
			case JFileChooser.APPROVE_OPTION:
				
				File targetDir;
		
	  			if (fileChooser.getSelectedFile() != null) 
				{
					if (fileChooser.getSelectedFile().exists())
					{
	   	     			targetDir = fileChooser.getSelectedFile();
					}
					else
					{
	   	     			File dir = new File( fileChooser.getSelectedFile().getParent());
	   	     			targetDir = (dir);
					}
					
					targetPathField.setText( targetDir.getAbsolutePath());
					validateTarget();
				}
		
				break;
		}
	}
	
	/**
	 * Passes the container and flag to ComponentUtils.setTreeEnabled, then reapplies
	 * updateControls so spinner and label visibility again match their checkboxes.
	 */
	public void setPanelEnabled( Container container, boolean enabled)
	{
		ComponentUtils.setTreeEnabled(container, enabled);
		
		 updateControls( null);
	}
	
	/**
	 * Appends the platform separator when it is missing: "/tmp/out" becomes "/tmp/out/", while
	 * "/tmp/out/" is returned unchanged.
	 */
	private static String withSeparator( final String dirName)
	{
		String dirName2 = dirName;
		
		if (!dirName.endsWith(File.separator))
			dirName2 += File.separator;
		return dirName2;
	}
	
	/**
	 * Runs on the background thread started by the run button. It marks the run as active, creates
	 * the target directory if needed, reads the limit and delay options and logs a header. Only
	 * when primaryRadio is selected does it hand the list to copyItems; afterwards running is
	 * cleared and the elapsed time is logged.
	 */
	public void runCopy( List<ImageItem> list) 
	{
		running = true;
		
		String sourceDir = withSeparator( sourcePathField.getText());
		String targetDir = withSeparator( targetPathField.getText());
		
		final File parentFile = new File( targetDir);
		
		if (!parentFile.exists())
			parentFile.mkdirs();
		
		
		Log.info( parentFile.getPath() +  strings[142]);
		
		int count = 1;
		
		// With the limit checkbox cleared the limit stays 0, and with the delay checkbox cleared
		// the delay stays 0.
		int limit = 0;
		double delay = 0;
		
		if ( this.limitCheck.isSelected())
		{
			final String limitCount = this.limitSpinner.getValue().toString();
			limit = Integer.parseInt(limitCount);
		}
		
		if ( this.delayCheck.isSelected())
		{
			final String limitDelay = this.delaySpinner.getValue().toString();
			// The spinner value is divided by 1000, so the default 3 becomes 0.003.
			delay = Double.parseDouble( limitDelay) / 1000;
		}
		
		logArea.append( strings[79]);
		logArea.append( strings[56]);
		logArea.append( strings[149] + targetDir);
		logArea.append( strings[119] + list.size());
		logArea.append( strings[145] + limit +  strings[15]);
		logArea.append( strings[129]);
		
		long start = java.util.Calendar.getInstance().getTimeInMillis();
		
		if ( primaryRadio.isSelected())
		{
			String modeName = "";
			
			if (this.modeCheck.isSelected())
				modeName =  strings[37];
		
			String commandName = this.modeCombo.getSelectedItem().toString();
			
			Point2d range = new Point2d( 0.0, 0.0);
			
			copyItems( targetDir, list, range, limit, delay, 
				includeOneCheck.isSelected(), includeTwoCheck.isSelected(), 
				modeName, commandName, verifyCheck.isSelected(), 
				logArea, this.sizeLabel, copyProgress, fileLabel, scanProgress);
		}
   
		// copyItems catches every Exception itself, so this line is still reached after an item
		// throws.
		running = false; //reset flag
		        
		String elapsed = BusyFlag.formatElapsed( strings[16], start);
		
		logArea.append( ""); //$NON-NLS-1$
		logArea.append( elapsed);
	}
	
	/**
	 * Processes the items in list order into targetDir. Before each item it updates the labels,
	 * bars and log, and afterwards it logs the item's wall-clock time. Each ImageItem receives the
	 * option flags, a progress callback bound to progressBar and a time budget; any exception ends
	 * the loop, is logged, and the remaining items are skipped.
	 */
	public void copyItems(
	    final String targetDir,
		final List<ImageItem> list,
		Point2d range,
		final int limit,
	    final double delay, 
		final boolean flag, 
		final boolean enabled,
	    final String modeFlag, 
		final String mode, 
		final boolean verifying,
		final LogArea textArea,
		final JLabel itemLabel, 
		final ProgressBar progressBar, 
		final JLabel dirLabel, 
		final ProgressBar scanBar)		
	{ final String token = Environment.token();
	
	    try
	    { 
	        File targetFile = new File( targetDir);
	        
	        if (!targetFile.exists())
	            targetFile.mkdirs();
	        
            targetFile = new File( targetDir);
            			
			if (!targetFile.exists())
				 targetFile.mkdirs();

            int count = 0;
            int total = list.size();
            int percent = 0;
            // The budget passed to each item is the square of the limit: the default limit of 40
            // gives 1600.0, and a cleared limit gives 0.
            double maxTime = limit * limit;
            
            Iterator<ImageItem> items = list.iterator();
            
            // with a non-null token the first item is taken without checking hasNext
            for (boolean first = token != null; first || items.hasNext(); first = false)
            {
            	// With a null token an empty list skips the loop. With a non-null token, next() on
            	// an empty list throws NoSuchElementException, which the catch below logs.
            	ImageItem item = items.next();
            	
            	count++;
            	
                // The percentage is truncated: item 3 of 8 gives 37, and the last item always
                // gives 100.
                percent = (int) ((count * 100f) / total);

            	// Only itemLabel is checked, so dirLabel and scanBar are assumed non-null whenever
            	// it is; runCopy passes all three.
            	if (itemLabel != null)
            	{
            		itemLabel.setText( strings[150] + item.getName());
            		dirLabel.setText( String.format( strings[105], count, total));
            		scanBar.setProgress( percent);
            		
            		textArea.append(strings[118] + item.getName() +  strings[58] + 
            		    count +  "" + total +  strings[49] + percent +  strings[14]);
            	}
            	
        		System.out.println( strings[73] + item.getName() + 
            	    strings[5] + count +  "" + 
            	    total +  strings[103] + percent +  strings[23]);
            
        		// The method reference routes this item's progress reports to progressBar.
        		IntConsumer consumer = progressBar::setProgress;
            	long then = System.currentTimeMillis();
            	item.process( targetDir, modeFlag, this.flagCheck.isSelected(), 
            	    flag, verifying, enabled, mode, consumer, maxTime);
            	long now = System.currentTimeMillis();
            	
            	System.out.println();
            	
                String elapsed = strings[128];
            	// The elapsed milliseconds are divided by 1000f, so 2500 ms is formatted from 2.5
            	// seconds.
            	elapsed +=  String.format( strings[95], (now - then)/1000f) + 
            	    strings[154];
            	System.out.println(elapsed);
            	System.out.println( ""); //$NON-NLS-1$

            	textArea.append( elapsed);
            }
            
            
            System.out.println( strings[158]);
            System.out.println(  strings[1]);
            System.out.println( ""); //$NON-NLS-1$
	    }
	    catch (Exception e)
	    {
	        Log.logger.debug(Log.describe(e));
	        
	        System.out.println( e.getMessage());
	    }
	}
	
    private static final String[] strings;
    /**
     * Fills the strings table that every label, constraint, font name and message above reads, and
     * sets lastSourceDir. It runs once when the class is initialized, before main. Each chunk's
     * length is taken from the character just before it.
     */
    static
    {
        final String[] input = new String[160];
        int index = 0;
        String chars = "";
        int length = chars.length();
        char key = 0x11;
        int sentinel = -1;
        int seed = 39;
        boolean lastGroup = false;
        // two groups of length-prefixed chunks, each masked with its own seed and a seven-step key
        for (;;)
        {
            sentinel++;
            // sentinel indexes the length character, so the chunk starts one position past it and
            // spans key characters.
            char[] chars4 = chars.substring(sentinel, sentinel + key).toCharArray();
            int n = 0;
            do
            {
                int mask;
                switch (n % 7)
                {
                case 0: mask = 109; break;
                case 1: mask = 42; break;
                case 2: mask = 61; break;
                case 3: mask = 109; break;
                case 4: mask = 96; break;
                case 5: mask = 36; break;
                default: mask = 74; break;
                }
                // Each character is XORed with the group seed and one of seven mask values, chosen
                // by its position in the chunk modulo 7.
                chars4[n] ^= seed ^ mask;
                n++;
            }
            while (n < chars4.length);
            // Entries are interned and stored in order. The table has 160 slots, so the two groups
            // together must yield at most 160 chunks.
            input[index++] = new String(chars4).intern();
            sentinel += key;
            if (sentinel < length)
            {
                // While characters remain, the one just after the chunk gives the next chunk's
                // length.
                key = chars.charAt(sentinel);
                continue;
            }
            // When the second group ends, the loop stops; otherwise it switches to the second
            // group with its own first length, 0x13, and seed 86.
            if (lastGroup)
                break;
            chars = "";
            length = chars.length();
            key = 0x13;
            sentinel = -1;
            seed = 86;
            lastGroup = true;
        }
        strings = input;
        lastSourceDir = "";
    }

	/**
	 * Appends value to builder with exactly five decimals, rounding half up on the magnitude, and
	 * returns the builder's whole contents, including anything it held before. For 3.14 the scaled
	 * value is 314000, giving "3.14000"; for -2.5 the result is "-2.50000".
	 */
	static String formatDecimal(double value, StringBuilder builder) 
	{ final String token = Environment.token();
	
	  if (value < 0) 
	  {
	    builder.append('-');
	    value = -value;
	  }
	
	  // Scaling by 100000 and adding 0.5 before the cast rounds to five places: 0.000424 becomes
	  // 42.4, then 42.9, and the cast gives 42.
	  long value2 = (long) (value * 100000 + 0.5);
	  builder.append(value2 / 100000).append('.');
	
	  long rem = value2 % 100000;
	  
	  // with a non-null token one zero is written before the padding check
	  boolean check = token == null;
	  // With a null token, a zero is written while rem is below 10^n, for n from 4 down to 1,
	  // which pads the fraction to five digits. For example, rem 42 gets three zeros ("00042"),
	  // and rem 0 gets four zeros followed by the 0 itself.
	  for (int n = 4; !check || n > 0 && rem < powersOf10[n]; n--, check = true) 
	  	builder.append('0');
	  
	  builder.append(rem);
	  return builder.toString();
	}
}
