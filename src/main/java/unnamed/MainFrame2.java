/*
 * Builds and runs a Swing window that lists model elements in filtered table tabs, shows them in a
 * 3D viewer and a tree, and exports, imports and recalculates them. The constructor stores itself
 * as the static instance, then buildLayout wires the tree, viewer, status panel and tables to the
 * project and engine as listeners. Every table tab's element group is added to ViewConfig.entries,
 * which collectNodes walks through forEachTab to gather export and run targets. Runs go from
 * startRun or collectPropertyMaps to applyItemStates, which starts a Task whose progress comes
 * back through onProgress. All user-visible strings are looked up in the static table H by index.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainFrame2 extends JFrame implements ProgressListener, KeyHandler {
	/**
	 * Table of strings filled once by the static initializer; every other lookup in the class
	 * reads it by index, so entry order must stay fixed.
	 */
	private static final String[] H;

	// Builds the string table from two length-prefixed encoded blocks.
	static {
		// The table has room for 130 entries, which bounds the total number of pieces across both
		// blocks.
		String[] strings = new String[130];
		int count = 0;
		String data = "";
		int length = data.length();
		int size = 13;
		int pos = -1;
		int key = 90;
		boolean secondBlock = false;
		while (true) {
			// Each piece starts one character past the current position, because that character
			// holds the piece's length.
			pos++;
			strings[count++] = decode(data.substring(pos, pos + size), key);
			// After a piece is consumed, the character at the new position gives the length of the
			// next piece; the block ends when the position reaches its length.
			if ((pos += size) < length) {
				size = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// Switches to the second block with its own first-piece length and key, then loops
			// once more until that block is also used up.
			data = "";
			length = data.length();
			size = 12;
			pos = -1;
			key = 110;
			secondBlock = true;
		}
		H = strings;
	}

	/**
	 * Turns one piece into a string by XOR-ing each character with the key XOR-ed with a mask
	 * taken from a seven-step cycle, then interns the result so equal entries share one instance.
	 */
	private static String decode(String value, int key) {
		char[] chars = value.toCharArray();
		int i = 0;
		do {
			int mask;
			// The mask repeats with period seven: position 7 uses the same mask as position 0, and
			// position 8 the same as position 1.
			switch (i % 7) {
			case 0:
				mask = 93;
				break;
			case 1:
				mask = 65;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 123;
				break;
			case 4:
				mask = 115;
				break;
			case 5:
				mask = 78;
				break;
			default:
				mask = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Read after the static initializer, so H is already filled when this runs.
	 */
	public static final String APP_NAME = H[17];

	public static final int MODE_DEFAULT = 0;

	/**
	 * Matches elements whose kind equals H[22] or H[45]; the comparison is called on the constant,
	 * so a null kind simply fails to match.
	 */
	private static final Predicate<ElementInfo> selectedPredicate = (t) -> {
		if (!H[22].equals(t.getKind()) && !H[45].equals(t.getKind())) {
			return false;
		}
		return true;
	};

	/**
	 * Each of these single-test predicates compares one field against one table entry;
	 * buildTabbedPane and exportSelection combine them to choose tab contents and export sets.
	 */
	private static final Predicate<ElementInfo> typePredicate = t -> H[70].equals(t.getType());
	private static final Predicate<ElementInfo> groupPredicate = t -> H[22].equals(t.getKind());
	private static final Predicate<ElementInfo> kindPredicate = t -> H[107].equals(t.getKind());
	private static final Predicate<ElementInfo> modelPredicate = t -> H[73].equals(t.getKind());
	/**
	 * Accepts kind H[14] unless attribute H[1] equals H[32]; a missing attribute therefore passes,
	 * because H[32].equals(null) is false.
	 */
	private static final Predicate<ElementInfo> pathPredicate = n -> {
		if (!H[14].equals(n.getKind()) || H[32].equals(n.getAttribute(H[1]))) {
			return false;
		}
		return true;
	};
	/**
	 * Accepts kind H[14] only when attribute H[1] equals H[47]; a missing attribute fails.
	 */
	private static final Predicate<ElementInfo> namePredicate = n -> {
		if (!H[14].equals(n.getKind()) || !H[47].equals(n.getAttribute(H[1]))) {
			return false;
		}
		return true;
	};
	/**
	 * Same shape as the previous predicate but requires attribute H[1] to equal H[124]; it feeds
	 * the fourth table tab.
	 */
	private static final Predicate<ElementInfo> nameFilterPredicate = n -> {
		if (!H[14].equals(n.getKind()) || !H[124].equals(n.getAttribute(H[1]))) {
			return false;
		}
		return true;
	};
	/**
	 * Accepts kind H[14] unless attribute H[85] equals H[46]; used for the third table tab.
	 */
	private static final Predicate<ElementInfo> otherPredicate = n -> {
		if (!H[14].equals(n.getKind()) || H[46].equals(n.getAttribute(H[85]))) {
			return false;
		}
		return true;
	};

	/**
	 * Set by the constructor so static callers such as importFiles and ensureDirectory can reach
	 * the most recently built frame.
	 */
	private static MainFrame2 instance;

	MainViewer project = null;
	/**
	 * Created in buildLayout before the side tabs, because the status panel built there takes it
	 * as a constructor argument.
	 */
	ModeController treeView = null;

	private AttributeMap initialOptions = null;
	/**
	 * The task most recently started by applyItemStates; it is stopped before a replacement is
	 * made, so at most one is kept.
	 */
	private Task runTask = null;
	/**
	 * Cleared and given a header entry at the start of each run, then passed to the task to
	 * collect its messages.
	 */
	LogSettings logSettings = new LogSettings();
	private String titleText = "";
	/**
	 * Toolbar progress widget, kept hidden except while runBatch works or progress tasks show it.
	 */
	OptionList progressDialog = new OptionList();
	StatusPanel infoPanel = null;
	private AttributeMap options = new AttributeMap();

	/**
	 * When true, handleKey consumes arrow, Home and End keys.
	 */
	boolean keysBlocked = false;

	private CameraViewer viewer3D;

	/**
	 * Its selected state starts from isAlwaysOnTop(), which the constructor has set to false.
	 */
	JToggleButton pinButton = null;
	private DetectionDialog detectionDialog;
	/**
	 * File choosers can use these to restrict selections by extension.
	 */
	static final FileFilter imageFilter = new FileNameExtensionFilter(H[86], H[4]);
	static final FileFilter archiveFilter = new FileNameExtensionFilter(H[23], H[44]);

	private static final String sourceTitleKey = H[93];
	private static final String sourceKey = H[78];
	/**
	 * Column tags used by a tab's navigator when ViewConfig has no value for that tab's index key.
	 */
	private static final String[] defaultTags = new String[] { H[6], H[20], H[121], H[90], H[25], H[100], H[87],
			H[26], H[104] };
	/**
	 * Set by startRun just before the property maps are built.
	 */
	long runStartTime;

	public static MainFrame2 getInstance() {
		return instance;
	}

	public MainViewer getProject() {
		return project;
	}

	public ElementInfo getSelectedElement() {
		return treeView != null ? treeView.getCurrentElement() : null;
	}

	public AttributeMap getOptions() {
		return options;
	}

	public String getTitleText() {
		return this.titleText;
	}

	/**
	 * Assigns the static instance first so code reached while building the layout can already use
	 * getInstance. pack() runs before setSize, so the fixed 1300 by 800 size replaces the packed
	 * size, and the window is then centred on the project's frame.
	 */
	public MainFrame2(MainViewer project, AttributeMap initialOptions, String titleText, AttributeMap options) {
		super();

		instance = this;
		this.options = options;
		setAlwaysOnTop(false);
		this.project = project;
		this.titleText = titleText;
		this.initialOptions = initialOptions;

		addWindowFocusListener(new FocusHandler(this));

		Image icon = Toolkit.getDefaultToolkit().getImage(ResourceLocator.getPrefixedUrl(H[39]));
		setIconImage(icon);

		buildLayout(project);

		ViewConfig.markIndexDirty();

		setTitle(buildTitle());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();

		setSize(1300, 800);
		setLocationRelativeTo(project.getFrame());
	}

	/**
	 * Chooses the localized title key depending on whether PLATINE_DETECTION reports platine mode.
	 */
	private String buildTitle() {
		if (ExportFormat.PLATINE_DETECTION.isPlatineMode()) {
			return Localizer.get(H[77]);
		} else {
			return Localizer.get(H[119]);
		}
	}

	/**
	 * Left side: the table tabs, starting at 60 percent of the width; right side: the side tabs
	 * stacked above the tree at a 30 percent divider. The tree is registered with the project
	 * under three listener roles and with the model engine and task builder, so it tracks project,
	 * camera and task changes.
	 */
	private void buildLayout(MainViewer project) {
		JPanel treeGroup = new JPanel(new BorderLayout(8, 8));
		treeGroup.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		treeView = new ModeController(this, project, true);
		treeView.setMinimumSize(new Dimension(20, 20));
		this.project.addListener((ProjectListener) treeView);
		this.project.addListener(treeView.getCamera().getNode());
		this.project.addListener(treeView);
		ModelEngine.getInstance().register(treeView);
		TaskBuilder.register(treeView);

		final JSplitPane treePanels = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createSideTabs(), treeView);
		treePanels.setDividerLocation(0.3);
		treePanels.setOneTouchExpandable(true);
		treePanels.setResizeWeight(0.25);
		treeGroup.add(treePanels, H[120]);

		// The same model instance is handed to every table tab so that they all show one data set.
		Model model = ModelEngine.getModelData().getModel();
		final JSplitPane splitPanels = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				buildTabbedPane(model), treeGroup);
		splitPanels.setOneTouchExpandable(true);
		splitPanels.setDividerLocation(0.6);
		splitPanels.setResizeWeight(0.25);

		getContentPane().add(H[69], createToolBar());
		getContentPane().add(H[111], splitPanels);
	}

	/**
	 * The five lists are parallel: tab i uses predicate i, configuration key i, title i and
	 * tooltip i. Adding a tab needs an entry in every list, or the get(i) calls go out of range.
	 */
	private JTabbedPane buildTabbedPane(Model model) {
		List<Predicate<ElementInfo>> predicates = new ArrayList<>();
		predicates.add(groupPredicate);
		predicates.add(kindPredicate);
		predicates.add(otherPredicate);
		predicates.add(nameFilterPredicate);
		predicates.add(modelPredicate);
		List<String> indices = new ArrayList<>();
		indices.add(H[89]);
		indices.add(H[76]);
		indices.add(H[0]);
		indices.add(H[54]);
		indices.add(H[37]);
		List<String> names = new ArrayList<>();
		names.add(Localizer.get(H[114]));
		names.add(Localizer.get(H[98]));
		names.add(Localizer.get(H[92]));
		names.add(Localizer.get(H[56]));
		names.add(Localizer.get(H[19]));
		List<String> tips = new ArrayList<>();
		tips.add(Localizer.get(H[99]));
		tips.add(Localizer.get(H[66]));
		tips.add(Localizer.get(H[2]));
		tips.add(Localizer.get(H[82]));
		tips.add(Localizer.get(H[129]));
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < predicates.size(); i++) {
			Predicate<ElementInfo> predicate = predicates.get(i);
			String index = indices.get(i);
			// Each group is registered with the project, the element registry and
			// ViewConfig.entries; the last registration is what lets collectNodes and forEachTab
			// see its elements.
			ElementGroup elementGroup = new ElementGroup(project, this, predicate);
			project.addListener(elementGroup);
			ElementRegistry.getInstance().addObserver((ElementObserver) elementGroup);
			elementGroup.setModel(model);
			RootNode group = elementGroup.getRoot();
			// Column names, precision, separators, filters and sort settings are all read under
			// the tab's index key, so tabs keep independent layouts.
			String[] columnTags = ViewConfig.getNamedNames(index);
			boolean useJolt = ViewConfig.isNamedEnabled(index);
			int renderMode = ViewConfig.getNamedPrecision(index);
			PropertyMap columnTypes = ValueParser.getThousandSeparators(columnTags);
			PropertyMap filterValues = ValueParser.getSignificantFigures(columnTags);
			ArrayList filterFlags = ViewConfig.getNamedList(index);
			PropertyMap sortOptions = ViewConfig.getNamedSettings(index);
			ColumnTreeModel columnModel = new ColumnTreeModel(group, columnTags);
			columnModel.addTreeModelListener(new TreeModelWatcher());
			ResultTable table = new ResultTable(elementGroup, columnModel, ViewConfig.activeSettings, useJolt,
					renderMode, columnTypes, filterValues, filterFlags, sortOptions);
			elementGroup.setTable(table);
			ModelEngine.getInstance().register(table);
			table.setSortable(project.getViewOptions());
			table.setAutoCreateRowSorter(true);
			String[] tags = defaultTags;
			// A stored value replaces the default tags; split("") breaks it into single-character
			// tags, so a value of length 3 gives three tags.
			String tabTags = ViewConfig.getNamedValue(index);
			if (tabTags != null) {
				tags = tabTags.split("");
			}
			NavigatorPanel navigator = new NavigatorPanel(project, tags);
			navigator.addValueListener(table);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(navigator, H[10]);
			panel.add(new JScrollPane(table), H[111]);
			ViewConfig.entries.add(elementGroup);
			tabs.addTab(names.get(i), null, panel, tips.get(i));
		}
		return tabs;
	}

	/**
	 * initViewer has to run first because it creates the viewer added as tab 0. The status panel
	 * takes treeView, which buildLayout creates before calling this method. Index 1 makes the
	 * status panel the tab shown at start.
	 */
	private JTabbedPane createSideTabs() {
		JTabbedPane panel = new JTabbedPane();
		initViewer();
		panel.addTab(Localizer.get(H[108]), null, viewer3D, Localizer.get(H[9]));
		infoPanel = new StatusPanel(null, this, treeView);
		panel.addTab(Localizer.get(H[127]), null, new JScrollPane(infoPanel), Localizer.get(H[81]));
		panel.setSelectedIndex(1);
		return panel;
	}

	/**
	 * Configures an orthographic, non-animated viewer with its header, toolbar, labels, compass
	 * and all three scan types hidden but axes shown, then registers it and its camera node with
	 * the project.
	 */
	private void initViewer() {
		this.viewer3D = new Viewer3D(this, project, ViewMode.MANUAL, true, null);
		viewer3D.setCaption(H[13]);
		viewer3D.setHeaderVisible(false);
		viewer3D.setScanVisible(ScanType.SCAN, false, true);
		viewer3D.setScanVisible(ScanType.UHD, false, true);
		viewer3D.setScanVisible(ScanType.SCANUHD, false, true);
		viewer3D.setToolbarEnabled(false);
		viewer3D.setLabelsVisible(false);
		viewer3D.setAxesVisible(true);
		viewer3D.setCompass(false);
		viewer3D.setMinimumSize(new Dimension(20, 20));
		viewer3D.setTooltip(H[95]);
		viewer3D.setStatus(H[110]);
		viewer3D.setInteractive(true);
		project.addListener((ProjectListener) viewer3D);
		viewer3D.getCamera().setShading(ShadingMode.ESON);
		viewer3D.getCamera().setProjection(Projection.ORTHOGRAPHIC);
		viewer3D.getCamera().setAnimated(false);
		project.addListener(viewer3D.getCamera().getNode());
		project.addListener(viewer3D);
	}

	final ElementInfo getCurrentElement() {
		return treeView != null ? treeView.getCurrentElement() : null;
	}

	/**
	 * Shows or hides the whole window, despite the name: true loads the current model data into
	 * the viewer before showing, and false hides the frame. The tree view is switched only if it
	 * exists. The edit toggle in the toolbar drives this method.
	 */
	public void setBusy(boolean busy) {
		ModelData modelData = ModelEngine.getModelData();
		viewer3D.setVisibleState(busy);
		if (busy) {
			viewer3D.loadModel(modelData);
		}
		setVisible(busy);
		if (treeView != null) {
			treeView.setVisibleState(busy);
		}
	}

	/**
	 * Buttons go left to right as pin, analyse, quaternary, tertiary, secondary, primary, followed
	 * by a spacer label and the hidden progress widget.
	 */
	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		addPinButton(toolBar);

		toolBar.addSeparator(new Dimension(32, 32));
		addAnalyseButton(toolBar);
		Component separator = new JToolBar.Separator();
		toolBar.add(separator);
		addQuaternaryButton(toolBar);
		separator = new JToolBar.Separator();
		toolBar.add(separator);
		addTertiaryButton(toolBar);
		separator = new JToolBar.Separator();
		toolBar.add(separator);
		addSecondaryButton(toolBar);
		separator = new JToolBar.Separator();
		toolBar.add(separator);
		addPrimaryButton(toolBar);
		separator = new JToolBar.Separator();
		toolBar.add(separator);
		JLabel label = new JLabel("");
		label.setBorder(new EmptyBorder(0, 20, 0, 10));
		label.setMinimumSize(new Dimension(200, 30));
		toolBar.add(label);
		toolBar.add(progressDialog);
		progressDialog.setVisible(false);
		String editLabel = Localizer.get(H[60]);
		new ToggleButtonHelper(toolBar, ComponentUtils.colored(Color.BLUE, editLabel), true, this::setBusy);
		return toolBar;
	}

	private void addPrimaryButton(JToolBar toolBar) {
		Localizer toolTip = new Localizer(H[49]);
		ImportAction action = new ImportAction(this, "");
		JButton button = ButtonFactory.createButton(null,
				ButtonFactory.createIcon(new String[] { H[84] }), H[78], null, action, toolTip, 32);
		// This button, like the other action buttons, is enabled only when PLATINE_DETECTION
		// reports support; the pin button is not gated.
		button.setEnabled(ExportFormat.PLATINE_DETECTION.isSupported());
		toolBar.add(button);
	}

	private void addSecondaryButton(JToolBar toolBar) {
		Localizer toolTip = new Localizer(H[30]);
		ExportAction action = new ExportAction(this, "");
		JButton button = ButtonFactory.createButton(null,
				ButtonFactory.createIcon(new String[] { H[116] }), H[78], null, action, toolTip, 32);
		button.setEnabled(ExportFormat.PLATINE_DETECTION.isSupported());
		toolBar.add(button);
	}

	private void addTertiaryButton(JToolBar toolBar) {
		Localizer toolTip = new Localizer(H[67]);
		ClearAction action = new ClearAction(this, "");
		JButton button = ButtonFactory.createButton(null,
				ButtonFactory.createIcon(new String[] { H[51] }), H[78], null, action, toolTip, 32);
		button.setEnabled(ExportFormat.PLATINE_DETECTION.isSupported());
		toolBar.add(button);
	}

	private void addQuaternaryButton(JToolBar toolBar) {
		Localizer toolTip = new Localizer(H[58]);
		DeleteAction action = new DeleteAction(this, "");
		JButton button = ButtonFactory.createButton(null,
				ButtonFactory.createIcon(new String[] { H[102] }), H[78], null, action, toolTip, 32);
		button.setEnabled(ExportFormat.PLATINE_DETECTION.isSupported());
		toolBar.add(button);
	}

	/**
	 * Returns true only for Yes; No or closing the dialog gives false.
	 */
	private boolean confirm(String caption, String message) {
		int result = JOptionPane.showConfirmDialog(this, message, caption, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return result == JOptionPane.YES_OPTION;
	}

	private void addAnalyseButton(JToolBar toolBar) {
		Model model = ModelEngine.getModelData().getModel();
		Localizer toolTip = new Localizer(H[126]);
		ExportCurrentAction action = new ExportCurrentAction(this, "", model);
		JButton button = ButtonFactory.createButton(null,
				ButtonFactory.createIcon(new String[] { H[12] }), H[78], null, action, toolTip, 32);
		button.setEnabled(ExportFormat.PLATINE_DETECTION.isSupported());
		toolBar.add(button);
	}

	private void addPinButton(JToolBar toolBar) {
		Localizer toolTip = new Localizer(H[57]);
		AlwaysOnTopAction action = new AlwaysOnTopAction(this, "");
		pinButton = ButtonFactory.createToggleButton(null,
				ButtonFactory.createIcon(H[128], H[59]), H[71], null, action, toolTip, 32);
		pinButton.setSelected(isAlwaysOnTop());
		toolBar.add(pinButton);
	}

	/**
	 * Asks which element sets to export, then takes one of two routes. With the option checked, it
	 * writes one combined file whose name carries a timestamp, and if the configured default name
	 * is null it goes on to the second route. Otherwise it writes one file per chosen set using
	 * its own name suffix. After each chooser is approved, the chosen folder is stored so the next
	 * export opens there.
	 */
	final void exportSelection() {
		String tabIndex = Resources.getDefaultName();
		ModelData modelData = ModelEngine.getModelData();
		String tabIndex2 = tabIndex;
		if (detectionDialog == null) {
			detectionDialog = new DetectionDialog(this);
		}
		// A cancelled dialog ends the export before any file is chosen.
		if (detectionDialog.showRelativeTo(this) == JOptionPane.CANCEL_OPTION) {
			return;
		}
		List<String> choices = new ArrayList<>();
		if (detectionDialog.isFirstRadioSelected(H[22])) {
			choices.add(H[22]);
		}
		if (detectionDialog.isFirstRadioSelected(H[14])) {
			choices.add(H[14]);
		}
		// Choosing radio H[105] adds set H[73]; the other two choices add themselves.
		if (detectionDialog.isFirstRadioSelected(H[105])) {
			choices.add(H[73]);
		}
		if (CollectionUtil.isEmpty(choices)) {
			return;
		}
		// Defaults to the per-model remembered or configured directory, with the model's file name
		// preselected.
		Path title = getExportDirectory(modelData);
		File text = title.resolve(modelData.getFileName()).toFile();
		FileChooser buttonPanel = new FileChooser(title.toFile());
		buttonPanel.setDialogTitle(Localizer.get(H[21]));
		buttonPanel.setMultiSelectionEnabled(false);
		buttonPanel.setAcceptAllFileFilterUsed(false);
		buttonPanel.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String result = "";
		export: {
			if (detectionDialog.isOptionChecked()) {
				Predicate<ElementInfo> headerText = null;
				// Builds one OR-ed predicate from the choices. When the default name is non-null,
				// H[14] adds only the type test and H[22] only the selection test; when it is
				// null, each also adds the model test, and H[22] adds the type test too. For
				// example, choices H[22] and H[73] with a non-null name give selected OR model.
				for (String value : choices) {
					if (value.equals(H[14])) {
						headerText = headerText == null ? typePredicate : headerText.or(typePredicate);
						if (tabIndex2 != null) {
							continue;
						}
						headerText = headerText == null ? modelPredicate : headerText.or(modelPredicate);
					} else if (value.equals(H[73])) {
						headerText = headerText == null ? modelPredicate : headerText.or(modelPredicate);
					} else if (value.equals(H[22])) {
						headerText = headerText == null ? selectedPredicate : headerText.or(selectedPredicate);
						if (tabIndex2 != null) {
							continue;
						}
						headerText = headerText == null ? typePredicate : headerText.or(typePredicate);
						headerText = headerText == null ? modelPredicate : headerText.or(modelPredicate);
					}
				}
				// An empty predicate means no choice contributed, so nothing is exported.
				if (headerText == null) {
					return;
				}
				buttonPanel.setDialogTitle(Localizer.get(H[7]));
				buttonPanel.setDialogType(JFileChooser.OPEN_DIALOG);
				if (buttonPanel.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				text = buttonPanel.getSelectedFile();
				exportDirectories.put(modelData, text.toPath().getParent());
				List<ElementInfo> nodes = collectNodes(headerText, false, null);
				if (CollectionUtil.isEmpty(nodes)) {
					JOptionPane.showMessageDialog(this, Localizer.get(H[29]));
					return;
				}
				String file = text.getAbsolutePath();
				Date suffix = new Date();
				// The target joins the chosen path without its extension, a timestamp formatted
				// with pattern H[72], and the original extension, so each run writes a new file
				// next to the chosen one.
				String formatted = new SimpleDateFormat(H[72]).format(suffix);
				String type2 = FilenameUtils.getExtension(file);
				String base = FilenameUtils.removeExtension(file);
				String target = base + "" + formatted + "" + type2;
				if (!ItemFactory.createFile(target)) {
					JOptionPane.showMessageDialog(this, H[109] + target + H[75] + H[122] + H[41]);
					return;
				}
				// A null result is taken as success and skips the per-set export; a non-null
				// result is shown to the user.
				result = ExportWriter.write(nodes, file, target);
				if (result == null) {
					break export;
				}
				JOptionPane.showMessageDialog(this, result);
				if (tabIndex2 != null) {
					break export;
				}
			}
			buttonPanel.setDialogType(JFileChooser.SAVE_DIALOG);
			buttonPanel.setSelectedFile(text);
			if (buttonPanel.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			text = buttonPanel.getSelectedFile();
			exportDirectories.put(modelData, text.toPath().getParent());
			String file = buttonPanel.getSelectedFile().getAbsolutePath();
			// Removes a trailing H[115] from the chosen name so that each per-set infix is
			// inserted before the suffix rather than after it.
			String suffix = H[115];
			if (file.endsWith(suffix)) {
				file = file.substring(0, file.length() - suffix.length());
			}
			// For chosen sets H[22] and H[73] this writes two files, base+H[52]+suffix and
			// base+H[53]+suffix, with layer columns; set H[14] uses group columns and the H[27]
			// infix. The first failed write shows an error and stops the remaining writes.
			for (int i = 0; i < choices.size(); i++) {
				String base = file;
				String[] tabTags = null;
				String tabTitle = H[79];
				Predicate<ElementInfo> predicate = null;
				String target;
				String choice = choices.get(i);
				if (choice.equals(H[14])) {
					target = base + H[27] + suffix;
					tabTags = ViewConfig.groupNames;
					predicate = typePredicate;
				} else if (choice.equals(H[22])) {
					target = base + H[52] + suffix;
					tabTags = ViewConfig.layerNames;
					predicate = selectedPredicate;
				} else if (choice.equals(H[73])) {
					target = base + H[53] + suffix;
					tabTags = ViewConfig.layerNames;
					predicate = modelPredicate;
				} else {
					target = "";
				}
				if (!target.equals("")) {
					if (!ExportWriter.write(collectNodes(predicate, false, null), tabTags, target, tabTitle)) {
						JOptionPane.showMessageDialog(this, Localizer.get(H[36]));
						return;
					}
				}
			}
		}
		// The result is set only on the combined-file route, so the offer to open the output
		// folder appears only when that route returned a message.
		if (text != null && CollectionUtil.hasText(result)) {
			Log.logger.info(H[35] + text);
			Path folder = text.toPath().getParent();
			int button = JOptionPane.showConfirmDialog(this,
					Localizer.get(H[42]) + folder + "\n" + Localizer.get(H[63]), H[123], JOptionPane.YES_NO_OPTION);
			if (button != JOptionPane.YES_OPTION) {
				return;
			}
			ComponentUtils.openPath(this, folder);
			if (tabIndex2 != null) {
				return;
			}
		}
		Log.logger.fatal(H[91]);
	}

	/**
	 * Collects elements from all registered tabs that pass the predicate; with deleted true, only
	 * those flagged with bit value 2 are kept. A null predicate yields an empty list.
	 */
	private List<ElementInfo> collectNodes(Predicate<ElementInfo> predicate, boolean deleted,
			ProgressReporter progress) {
		List<ElementInfo> result = new ArrayList<>();
		if (progress != null) {
			progress.start(0);
		}
		forEachTab(t -> {
			String tabTitle = Resources.getDefaultName();
			if (predicate != null) {
				if (predicate.test(t)) {
					// A kept element returns early when the default name is non-null, which skips
					// the progress step; matched elements that are not kept always step.
					if (!deleted || t.hasFlag((byte) 2)) {
						result.add(t);
						if (tabTitle != null) {
							return;
						}
					}
					if (progress != null) {
						progress.step();
					}
				}
			}
		});
		return result;
	}

	/**
	 * Visits every element of every group in ViewConfig.entries in registration order, so an
	 * element shown in several tabs is visited once per tab.
	 */
	private void forEachTab(Consumer<ElementInfo> consumer) {
		String tabTitle = Resources.getDefaultName();
		for (ElementGroup group : ViewConfig.entries) {
			if (group == null && tabTitle != null) {
				continue;
			}
			group.forEach(consumer);
		}
	}

	/**
	 * Asks once for confirmation, then imports each file whose lower-cased extension equals H[62].
	 * Other files are passed over silently, and a refusal imports nothing.
	 */
	void importFiles(File[] files) {
		int count = 0;
		if (files.length > 0) {
			String message = Localizer.get(H[88]);
			String title = Localizer.get(H[112]);
			int selection = JOptionPane.showConfirmDialog(instance, message, title, JOptionPane.YES_NO_OPTION);
			if (selection == JOptionPane.YES_OPTION) {
				Model model = ModelEngine.getModelData().getModel();
				for (File file : files) {
					String filename = file.getAbsolutePath();
					String extension = FilenameUtils.getExtension(filename);
					if (extension.toLowerCase().equals(H[62])) {
						importFile(model, file);
						count++;
					}
				}
			}
		}
	}

	private final Map<Account, Path> exportDirectories = new HashMap<>();

	/**
	 * Remembers one directory per model key: ensureDirectory runs only the first time a key is
	 * seen, and after that the cached path is recreated on disk if it has gone, with a warning
	 * logged on failure.
	 */
	private Path getExportDirectory(Account account) {
		PatchFactory factory = PatchFactory.getInstance();
		Path result = exportDirectories.computeIfAbsent(account, acc -> ensureDirectory(account, factory));
		File directory = result.toFile();
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				Log.logger.warn(H[68] + result + H[106]);
			}
		}
		return result;
	}

	/**
	 * Uses the factory's export path, creating it if needed. If creation fails, it logs an error,
	 * shows a warning dialog and returns the factory's default path instead.
	 */
	private Path ensureDirectory(Account account, PatchFactory factory) {
		File directory = factory.getExportPath(account).toFile();
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				String msg = H[34] + directory.getAbsolutePath();
				Log.logger.error(msg);
				msg = H[94] + directory.getAbsolutePath();
				JOptionPane.showMessageDialog(getInstance(), msg, H[40], JOptionPane.WARNING_MESSAGE);
				return factory.getDefaultPath(account, false);
			}
		}
		return directory.toPath();
	}

	private void importFile(Model model, File file) {
		Log.logger.info(H[61] + file.getName());
		LogSettings messages = new LogSettings();
		String s = file.getName().trim();
		int dot = s.lastIndexOf("");
		String entry = s.substring(dot + 1).toLowerCase();
		// Only the two accepted extensions go on to the import; anything else returns without a
		// message.
		if (!entry.equals(H[44]) && !entry.equals(H[65])) {
			return;
		}
		// A record is created under the DacElements group and code with filters built from that
		// key; its root folder is kept as the import target after the record is closed.
		ModelKey flagSource = ModelKey.DacElements;
		PropertyMap filters = Settings.buildFlagMap(flagSource);
		RecordEntry record = model.createRecord(flagSource.getGroup(), flagSource.getCode(), 0L, filters);
		Folder folder = record.getRootFolder();
		record.close();
		ModelImporter3 importer = new ModelImporter3((AppWindow) project, messages);
		importer.importFile(file.getAbsolutePath(), folder, null);
		// The messages gathered by the importer are shown in a result dialog once the import call
		// returns.
		ResultDialog dialog = new ResultDialog(Localizer.get(H[31]), Localizer.get(H[28]), messages.getEntries(), this);
		dialog.setCaption(H[117]);
		dialog.setVisible(true);
	}

	/**
	 * Both grid values are limited to 0 to 100; a null answer, as from cancelling, leaves the grid
	 * unchanged.
	 */
	private void editWindowSize() {
		String[] labels = new String[] { Localizer.get(H[64]), Localizer.get(H[74]) };
		Integer[] values = new Integer[] { ViewConfig.gridCols, ViewConfig.gridRows };
		Integer[] minima = new Integer[] { 0, 0 };
		Integer[] maxima = new Integer[] { 100, 100 };
		NumberInputDialog dlg = new NumberInputDialog(Localizer.get(H[96]), true, "", this);
		values = dlg.askNumbers(labels, values, minima, maxima);
		if (values != null) {
			ViewConfig.gridCols = values[0];
			ViewConfig.gridRows = values[1];
		}
	}

	/**
	 * Recomputes the node only while it is active; a null node is ignored.
	 */
	public void refreshIfActive(ElementInfo node) {
		if (node == null) {
			return;
		}
		if (node.isActive()) {
			refreshNode(node);
		}
	}

	public void refreshIfUnlocked(ElementInfo node) {
		if (node == null) {
			return;
		}
		if (node.isUnlocked()) {
			refreshNode(node);
		}
	}

	/**
	 * Clears the node's cache, stamps it with the current time, clears its dirty flag and asks it
	 * to recalculate its shape. The tree refreshes only when the node is the very object it
	 * currently shows, and the status panel always refreshes, even for a null node.
	 */
	public void refreshNode(ElementInfo node) {
		if (node != null) {
			node.clearCache();
			node.touch(new Date(), true);
			node.setDirty(false);
			node.apply(ChangeType.RECALCULATE_SHAPE, false);
		}
		if (treeView != null && treeView.getCurrentElement() == node) {
			treeView.refresh();
		}
		if (infoPanel != null) {
			infoPanel.refresh();
		}
	}

	/**
	 * states must line up with collectedItems by index and hold at least as many entries, or
	 * get(i) fails. Each state's H[18] options are applied only when its H[38] flag is true. Any
	 * running task is stopped before a new one is built, attached to this frame so onProgress
	 * receives its events, and started.
	 */
	public void applyItemStates(List<ElementInfo> collectedItems, List<AttributeMap> states) {
		int i = 0;
		if (logSettings != null) {
			logSettings.clear();
			logSettings.set(H[8], H[97] + new Date().toString());
		}
		for (ElementInfo item : collectedItems) {
			AttributeMap state = states.get(i++);
			AttributeMap options = (AttributeMap) state.get(H[18]);
			boolean update = state.getBoolean(H[38], false);
			if (update) {
				item.applyState(options, update);
			}
		}
		if (runTask != null) {
			runTask.stop();
		}
		runTask = TaskBuilder.createTask(collectedItems, states, titleText, options, logSettings);
		if (runTask != null) {
			runTask.attach(this);
			Localizer progressText = new Localizer(H[50]);
			project.showProgress(progressText, 0, Localizer.PROGRESS_STYLE);
			runTask.start();
		}
	}

	/**
	 * Leaves out skipped nodes when onlyUnlocked is set. With onlyGrouped, it leaves out childless
	 * nodes unless they are group elements and the default name is non-null.
	 */
	public void collectPropertyMaps(List<ElementInfo> selectedNodes, boolean onlyUnlocked, boolean onlyGrouped) {
		String tabIndex = Resources.getDefaultName();
		List<ElementInfo> nodes = new ArrayList<>();
		List<AttributeMap> propertySets = new ArrayList<>();
		for (ElementInfo node : selectedNodes) {
			if (node.isSkipped() && onlyUnlocked) {
				continue;
			}
			if (onlyGrouped) {
				if (!(node instanceof GroupElement) || tabIndex == null) {
					if (node.getChildCount() == 0) {
						continue;
					}
				}
			}
			nodes.add(node);
			AttributeMap props = new AttributeMap();
			props.put(H[101], false);
			props.put(H[80], false);
			// Multi-part nodes get H[33]+"0" and H[33]+"1" set true, and H[118] only when the
			// default name is null; single-part nodes always get H[118]. H[5] is true only for
			// kind H[125].
			if (node.hasMultipleParts()) {
				for (int i = 0; i < 2; i++) {
					props.put(H[33] + i, true);
				}
				if (tabIndex == null) {
					props.put(H[118], true);
				}
			} else {
				props.put(H[118], true);
			}
			boolean sel = node.getKind().equals(H[125]);
			props.put(H[5], sel);
			propertySets.add(props);
		}
		applyItemStates(nodes, propertySets);
	}

	/**
	 * Passes false for both filters, so every given node is run.
	 */
	public void startRun(List<ElementInfo> nodes) {
		runStartTime = System.currentTimeMillis();
		boolean skip = false, group = false;
		collectPropertyMaps(nodes, skip, group);
	}

	/**
	 * Uses the same skip rules as collectPropertyMaps but refreshes unlocked nodes directly on the
	 * calling thread. The dialog reports how many were refreshed, for example 4 when 4 of 6
	 * remaining nodes are unlocked.
	 */
	public void runBatch(List<ElementInfo> nodes, boolean hidden, boolean group) {
		progressDialog.setVisible(true);
		progressDialog.setMessage(H[11]);
		String tabIndex = Resources.getDefaultName();
		progressDialog.setIndeterminate(true);
		Log.logger.info(H[3]);
		int evaluated = 0;
		for (ElementInfo node : nodes) {
			if (node.isSkipped() && hidden) {
				continue;
			}
			if (group) {
				if (!(node instanceof GroupElement) || tabIndex == null) {
					if (node.getChildCount() == 0) {
						continue;
					}
				}
			}
			if (node.isUnlocked()) {
				evaluated++;
				refreshNode(node);
			}
		}
		infoPanel.refresh();
		Log.logger.info(H[15]);
		progressDialog.setVisible(false);
		progressDialog.setMessage("");
		JOptionPane.showMessageDialog(this, new Localizer(H[16], evaluated),
				Localizer.get(H[43]), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Events can arrive off the event thread, so all widget changes are queued with invokeLater.
	 * Index 3 queues a reset and a close; with a non-null default name it stops there, otherwise
	 * it also queues show and update. The fraction is scaled to a whole percent: 0.427 becomes 42.
	 * Each path stores the fraction back under H[113].
	 */
	@Override
	public void onProgress(ProgressEvent event) {
		AttributeMap data = event.getAttributes();
		Task task = (Task) data.get(H[24]);
		int total = (Integer) data.get(H[55]), index = (Integer) data.get(H[48]);
		String tabIndex = Resources.getDefaultName();
		int count = (Integer) data.get(H[83]);
		double progress = (Double) data.get(H[103]);
		String tabIndex2 = tabIndex;
		if (progressDialog != null) {
			if (index == 3) {
				SwingUtilities.invokeLater(new ResetProgressTask(this));
				SwingUtilities.invokeLater(new CloseProgressTask(this));
				if (tabIndex2 != null) {
					data.put(H[113], progress);
					return;
				}
			}
			SwingUtilities.invokeLater(new ShowProgressTask(this));
			SwingUtilities.invokeLater(new UpdateProgressTask(this, (int) (100 * progress)));
		}
		data.put(H[113], progress);
	}

	/**
	 * Showing registers the window with the global registry, but when the default name is null it
	 * is unregistered again right away. Hiding always unregisters. The superclass call comes last
	 * in both cases.
	 */
	@Override
	public void setVisible(boolean visible) {
		String charSequence = Resources.getDefaultName();
		if (visible) {
			MainViewer.getWindowRegistry().register(this);
			if (charSequence == null) {
				MainViewer.getWindowRegistry().unregister(this);
			}
		} else {
			MainViewer.getWindowRegistry().unregister(this);
		}
		super.setVisible(visible);
	}

	/**
	 * While keys are blocked, consumes the arrow keys (37 to 40) and Home and End (36, 35) by
	 * returning true; everything else returns false so other handlers see it.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		if (keysBlocked) {
			switch (event.getKeyCode()) {
			case 38:
			case 40:
			case 37:
			case 39:
			case 36:
			case 35:
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a one-element set holding the current element, or an empty set when there is none, to
	 * the viewer and the tree. Model data comes from that element, falling back to the engine's
	 * global data, and the viewer camera is set to auto-fit.
	 */
	public void refreshViewers() {
		ElementInfo current = getCurrentElement();
		Set<ElementInfo> set = new HashSet<>();
		if (current != null) {
			set.add(current);
		}
		ModelData selection = current != null ? current.getModelData() : ModelEngine.getModelData();
		viewer3D.updateSelection(set, selection, false);
		viewer3D.getCamera().setAutoFit(true);
		if (treeView != null) {
			treeView.updateSelection(set, selection, false);
		}
	}

	/**
	 * Points both the viewer camera and the tree's camera at the node in look-at mode; the tree's
	 * camera is skipped when the tree does not exist.
	 */
	public void centerOn(ElementInfo node) {
		viewer3D.getCamera().focusOn(node, null, true, CameraMode.LOOKAT);
		if (treeView != null) {
			treeView.getCamera().focusOn(node, null, true, CameraMode.LOOKAT);
		}
	}

}
