/*
 * Builds the application's single main Swing window around one HouseholdController created from
 * the supplied configuration. The constructor publishes the window as a singleton, then builds up
 * to nine data views one after another; each view is a ColumnTreeModel, a view panel and a
 * navigator panel fed by one controller source. It then adds a timeline, a graph view and a
 * command toolbar, and the DocumentFormat flags decide which tabs and buttons appear. Every label,
 * key and layout constraint is read from a string table decoded once when the class loads. Time
 * and file events from the controller and the app context then move the timeline cursor and load
 * the project file.
 */
package unnamed;

import geometry.Marker;
import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MainWindow extends JFrame implements KeyframeSelectionListener, EventObserver {
	
	/**
	 * Decoded string table shared by all static fields and instance code; every other static
	 * initializer reads it, so it must be filled before they run, which Java guarantees because
	 * static initializers execute in textual order and the decoding block comes first.
	 */
	private static final String[] strings;

	static {
		// The string table is stored in two packed blocks. Each entry is its length
		// followed by its characters, masked with a per-block key and a position mask.
		String[] decoded = new String[206];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first entry's length is fixed here; every later entry's length is read from the
		// single character stored just after the previous entry.
		int entryLength = 16;
		int key = 31;
		boolean lastBlock = false;
		// Starts at -1 so the increment at the top of the loop lands on 0 for the first entry and,
		// on later passes, steps over the length character. Trace: first entry spans 0 to 16,
		// position becomes 16, the length L is read there, the next pass moves to 17 and reads 17
		// to 17+L.
		int position = -1;

		while(true) {
			position++;

			char[] chars = packed.substring(position, position + entryLength).toCharArray();

			int index = 0;

			do {
				int mask;

				// The mask repeats every seven characters within an entry, and each character is
				// XORed with key ^ mask, so the same operation applied twice gives back the input.
				// Example with key 31: index 9 gives 9 % 7 = 2, mask 53, and the character is
				// XORed with 31 ^ 53 = 42.
				switch(index % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 19;
						break;
					case 4:
						mask = 71;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 89;
						break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));

				index++;
			} while(index < chars.length);

			// Entries are stored in decode order across both blocks, so strings[n] is the n-th
			// entry overall; interning makes equal entries share one instance.
			decoded[count++] = new String(chars).intern();

			position += entryLength;

			// More characters remain in this block, so the character at position is the next
			// entry's length.
			if(position < packedLength) {
				entryLength = packed.charAt(position);
				continue;
			}

			// The second block has been read to its end, so decoding stops; lastBlock limits the
			// loop to exactly two blocks.
			if(lastBlock) {
				break;
			}

			// Switches to the second block with its own first-entry length of 8 and key of 4,
			// resetting position so the next pass starts at index 0.
			packed = "";
			packedLength = packed.length();
			entryLength = 8;
			key = 4;
			position = -1;
			lastBlock = true;
		}

		strings = decoded;
	}
	
	public static final boolean verbose = true;

	public static final String appTitle = strings[154];

	/**
	 * Unit increment for the vertical scroll bars of the timeline and graph panes; because it is a
	 * mutable static, a change applies the next time onHourChanged or onSecondChanged resets the
	 * increment.
	 */
	public static int scrollUnit = 30;
	
	/**
	 * Each filter takes a description first and then the accepted file extensions, all read from
	 * the string table.
	 */
	public static final FileFilter modelFilter = (
			new FileNameExtensionFilter(strings[124], strings[61])
	);

	public static final FileFilter textFilter = (
			new FileNameExtensionFilter(strings[41], strings[169], strings[175])
	);

	public static final FileFilter dataFilter = (
			new FileNameExtensionFilter(strings[90], strings[1])
	);

	public static final  FileFilter imageFilter = (
			new FileNameExtensionFilter(strings[178], strings[85])
	);

	public static final  FileFilter archiveFilter = (
			new FileNameExtensionFilter(strings[7], strings[88])
	);

	public static final  FileFilter videoFilter = (
			new FileNameExtensionFilter(strings[64], strings[169])
	);

	/**
	 * Navigator column choices used when DataViewConfig.source has no entry for a view; the first
	 * data view uses these two, and every other view falls back to defaultTableColumns.
	 */
	protected static final String[] defaultTreeColumns = {
			strings[186],
			strings[184],
	};

	protected static final String[] defaultTableColumns = {
			strings[112],
	};

	/**
	 * Created near the end of the constructor, so it is null before then; updateSetting and
	 * loadFile check for that.
	 */
	TimelinePanel timelinePanel = null;
	
	private Controller config = null;
	
	/**
	 * Built in the constructor from config and shared by every view, source and toolbar action;
	 * the views get their data sources from it.
	 */
	HouseholdController controller = null;
	
	JRadioButton alwaysOnTopBox = null;

	/**
	 * Translation map read by translate and translateJoined; the constructor replaces this empty
	 * map with the one passed in.
	 */
	private PropertyMap properties = new PropertyMap();
	
	private JScrollPane mainScroll;
	
	/**
	 * Holds the result of the most recent controller.load call made by loadFile; it stays false
	 * until a load succeeds.
	 */
	boolean loaded = false;

	private JTabbedPane tabs;

	/**
	 * Maps a tab key to that tab's position; only tabs actually added under the current
	 * DocumentFormat get an entry, which is why buildHelpText checks containsKey first.
	 */
	private HashMap<String, Integer> tabIndices = new HashMap<>();

	private TreeViewPanel treeView;

	private ListViewPanel listView;

	private TableViewPanel tableView;

	private ChartViewPanel chartView;

	private MapViewPanel mapView;

	GraphPanel graphView = null;

	TimerModel statistics;

	/**
	 * Set to the second view's model and then overwritten with the third view's model, so after
	 * construction it holds the list view's model.
	 */
	private ColumnTreeModel treeModel;

	private ContentViewPanel contentView;

	private DetailViewPanel detailView;

	private ExtraViewPanel extraView;

	JButton toggleButton;

	public TimelinePanel getTimelinePanel() {
		return timelinePanel;
	}

	public Controller getConfig() {
		return config;
	}

	public HouseholdController getController() {
		return controller;
	}

	public JScrollPane getMainScroll() {
		return mainScroll;
	}

	/**
	 * Returns the live map, not a copy, so callers see and can change the window's tab positions.
	 */
	public HashMap<String, Integer> getTabIndices() {
		return tabIndices;
	}

	public TreeViewPanel getTreeView() {
		return treeView;
	}

	public ListViewPanel getListView() {
		return listView;
	}

	public ChartViewPanel getChartView() {
		return chartView;
	}

	public MapViewPanel getMapView() {
		return mapView;
	}

	public GraphPanel getGraphView() {
		return graphView;
	}

	public TimerModel getStatistics() {
		return statistics;
	}

	public DetailViewPanel getDetailView() {
		return detailView;
	}

	public ExtraViewPanel getExtraView() {
		return extraView;
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Nanoseconds per frame; the default 16,666,667 is one second divided by 60, and setFrameRate
	 * overwrites it during construction.
	 */
	private long frameInterval = 16666667L;

	/**
	 * Clamps the rate to between 0.1 and 60 frames per second before inverting it. Example: 30
	 * gives (1 / 30) * 1e9, about 33,333,333 ns; 0.1 gives 10,000,000,000 ns, which still fits in
	 * a long.
	 */
	private void setFrameRate(float frameRate) {
		frameRate = Checks.clamp(frameRate, 0.1f, 60f);
		frameInterval = (long) ((1 / frameRate) * 1_000_000_000);
	}

	/**
	 * Looks the key up in the properties map, splits the stored text on a separator pattern from
	 * the table and returns the last piece. Example: a value that splits into a, b, c yields c. It
	 * returns the empty string when properties is null.
	 */
	public String translate(String key) {
		
		String result = "";

		if(properties != null) {

			String item = ((String) properties.get(key)).replace("", "");

			String [] tokens = item.split(strings[49]);

			result = tokens[tokens.length - 1];
		}

		return result;
	}

	/**
	 * Uses the same lookup as translate but returns the pieces before the last one: it starts with
	 * the first piece and appends each middle piece, leaving out the last piece that translate
	 * returns. Tokens a, b, c give a then b; a value with a single piece gives that piece, because
	 * the loop does not run.
	 */
	public String translateJoined(String key) {
		
		String result = "";

		if(properties != null) {

			String item = ((String) properties.get(key)).replace("", "");

			String [] tokens = item.split(strings[56]);

			result = tokens[0];

			for(int i = 1; i < tokens.length - 1; i++) {
				result += "" + tokens[i];
			}

			result += "";
		}

		return result;
	}

	/**
	 * Set once by the constructor and read through getInstance.
	 */
	private static MainWindow instance;

	public static MainWindow getInstance() {
		return instance;
	}

	/**
	 * The synchronized check-and-set lets only one window be built: a second construction throws
	 * IllegalStateException before it touches any state. The instance is published before the rest
	 * of construction finishes, so getInstance can return a window that is only partly set up.
	 */
	public MainWindow(Controller config, PropertyMap properties) {
		
		super();
		
		synchronized (MainWindow.class) {
			if(instance != null) {
				throw new IllegalStateException(strings[59]);
			}

			instance = this;
		}

		this.properties = properties;
		
		this.config = config;

		// The controller must exist before any view is built, since every view's data source comes
		// from it; setController links the configuration back to it.
		controller = new HouseholdController(this.config);
		
		this.config.setController(controller);
		
		AppContext.getInstance().register(controller);
		
		AppContext.getInstance().addObserver(this);
		
		// The window implements more than one listener interface, so the cast fixes which listener
		// type is registered.
		controller.addListener((KeyframeSelectionListener) this);
		
		// The frame's 1000 by 1000 bounds are later read through getWidth and getHeight to size
		// the timeline, the graph and the preferred frame size.
		setBounds(0, 0, 1000, 1000);
		
		setTitle(strings[23]);
		
		URL iconURL = ResourceLocator.getPrefixedUrl(strings[148]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(iconURL));
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Sets frameInterval to about 33,333,333 ns, which becomes the 33 ms passed to TimerModel
		// further down.
		setFrameRate(30);
		
		// First data view. Every view below follows the same steps: source root, column names and
		// settings from DataViewConfig, number formats for those names, a ColumnTreeModel, the
		// view panel, a renderer on its primary column, registration, icons, a navigator panel,
		// and a panel holding the navigator and a scrolling view.
		ProjectSource projectSource1 = controller.getDataSource();
		
		RootNode rootNode1 = projectSource1.getRoot();
		
		final String [] names1 = DataViewConfig.getFirstValues();
		final boolean active1 = DataViewConfig.isFirstActive();
		final int limit1 = DataViewConfig.getFirstLimit();

		DataViewConfig.getFirstName();
		
		final PropertyMap thousandSeparators1 = ValueParser.getThousandSeparators(names1);
		final PropertyMap significantFigures1 = ValueParser.getSignificantFigures(names1);
		final ArrayList queries1 = DataViewConfig.getFirstItems();
		final PropertyMap sources1 = DataViewConfig.getFirstOptions();
		
		final ColumnTreeModel treeModel1 = new ColumnTreeModel(rootNode1, names1);
		
		treeModel1.addTreeModelListener(new TreeModelWatcher());
		
		DataViewPanel dataPanel = new DataViewPanel(
				projectSource1,
				treeModel1,
				names1,
				DataViewConfig.source,
				active1,
				limit1,
				thousandSeparators1,
				significantFigures1,
				queries1,
				sources1);
		
		// getPrimaryColumn returns -1 when the view has no such column, and then no renderer is
		// installed; if installing the renderer throws, the error is logged at debug level and
		// construction goes on.
		int primaryColumn = dataPanel.getPrimaryColumn();
		
		if(primaryColumn != -1) {

			ColumnRenderer columnVisualizer = new ColumnRenderer(dataPanel);

			try {
				dataPanel.getColumnModel().getColumn(primaryColumn).setCellRenderer(columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}
		}
		
		// Registers the panel with the controller; the later views are instead linked through
		// setView on their own source.
		controller.addView(dataPanel);
		
		// Icon paths are looked up by key in the configuration's icon map and loaded at size 20;
		// the later views share one pair of keys, and this view uses its own.
		dataPanel.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[12])), 20));
		
		dataPanel.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[203])), 20));
		
		dataPanel.setAutoCreateRowSorter(true);
		
		// Uses the default columns unless DataViewConfig.source holds an entry under this view's
		// key, in which case that entry is split into the navigator's column list.
		String [] columnOptions = defaultTreeColumns;

		String columns1 = (String) DataViewConfig.source.get(strings[34]);

		if(columns1 != null) {
			columnOptions = columns1.split("") ;
		}
		
		final NavigatorPanel navigator1 = new NavigatorPanel(config, columnOptions);
		
		// The navigator reports value changes to the panel, so the navigator and the panel stay
		// bound to each other.
		navigator1.addValueListener(dataPanel);
		
		JPanel panel1 = new JPanel(new BorderLayout());

		panel1.add(navigator1, strings[66]);

		panel1.add(new JScrollPane(dataPanel), strings[46]);
		
		// Second view, over the table source; it passes null for both queries and options, unlike
		// the first view.
		TableViewSource tableSource = controller.getTableSource();
		
		RootNode rootNode2 = tableSource.getRoot();
		
		final String [] names2 = DataViewConfig.getSecondValues();
		final boolean active2 = DataViewConfig.isSecondActive();
		final int limit2 = DataViewConfig.getSecondLimit();
		
		DataViewConfig.getSecondName();

		final PropertyMap thousandSeparators2 = ValueParser.getThousandSeparators(names2);
		final PropertyMap significantFigures2 = ValueParser.getSignificantFigures(names2);

		DataViewConfig.getSecondItems();

		DataViewConfig.getFirstOptions();

		treeModel = new ColumnTreeModel(rootNode2, names2);
		
		treeModel1.addTreeModelListener(new TreeModelWatcher());
		
		this.tableView = new TableViewPanel(
				tableSource,
				treeModel,
				names2,
				DataViewConfig.source,
				active2,
				limit2,
				thousandSeparators2,
				significantFigures2,
				null,
				null);
		
		primaryColumn = this.tableView.getPrimaryColumn();
		
		if(primaryColumn != -1) {

			ColumnRenderer columnVisualizer = new ColumnRenderer(this.tableView);

			try {
				tableView.getColumnModel().getColumn(
						primaryColumn).setCellRenderer(
								columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}
		}
		
		controller.addView(tableView);
		
		tableView.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));
		
		tableView.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));
		
		tableView.setAutoCreateRowSorter(true);
		
		String [] columnOptions2 = defaultTableColumns;

		String columns2 = (String) DataViewConfig.source.get(strings[149]);

		if(columns2 != null) {

			columnOptions2 = columns2.split("");
		}
		
		final NavigatorPanel navigator2 = new NavigatorPanel(config, columnOptions2);

		navigator2.addValueListener(tableView);
		
		JPanel panel2 = new JPanel(new BorderLayout());

		panel2.add(navigator2, strings[82]);
		
		panel2.add(new JScrollPane(tableView), strings[140]);
		
		// Third view, over the list source, built the same way as the second and also given nulls
		// for queries and options.
		ListViewSource listSource = controller.getListSource();
		
		RootNode rootNode3 = listSource.getRoot();
		
		final String [] names3 = DataViewConfig.getThirdValues();

		final boolean active3 = DataViewConfig.isThirdActive();

		final int limit3 = DataViewConfig.getThirdLimit();

		DataViewConfig.getThirdName();

		final PropertyMap thousandSeparators3 = ValueParser.getThousandSeparators(names3);
		final PropertyMap significantFigures3 = ValueParser.getSignificantFigures(names3);

		DataViewConfig.getSecondItems();

		DataViewConfig.getFirstOptions();
		
		this.treeModel = new ColumnTreeModel(rootNode3, names3);
		
		treeModel1.addTreeModelListener(new TreeModelWatcher());
		
		this.listView = new ListViewPanel(
				listSource,
				treeModel,
				names3,
				DataViewConfig.source,
				active3,
				limit3,
				thousandSeparators3,
				significantFigures3,
				null,
				null);
		
		primaryColumn = this.listView.getPrimaryColumn();
		
		if(primaryColumn != -1) {
			
			ColumnRenderer columnVisualizer = new ColumnRenderer(this.listView);
			
			try {
				listView.getColumnModel().getColumn(
						primaryColumn).setCellRenderer(
								columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}
		}

		controller.addView(listView);

		listView.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));

		listView.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));

		listView.setAutoCreateRowSorter(true);

		String [] columnOptions3 = defaultTableColumns;

		String columns3 = (String) DataViewConfig.source.get(strings[96]);

		if(columns3 != null) {

			columnOptions3 = columns3.split("");
		}

		final NavigatorPanel navigator3 = new NavigatorPanel(config, columnOptions3);

		navigator3.addValueListener(listView);

		JPanel panel3 = new JPanel(new BorderLayout());

		panel3.add(navigator3, strings[82]);

		panel3.add(new JScrollPane(listView), strings[140]);

		// Fourth view; from here on each source is registered with addSource and then linked to
		// its panel with setView after the panel exists.
		TreeViewSource treeSource = controller.getTreeSource();
		
		controller.addSource(treeSource);
		
		RootNode rootNode4 = treeSource.getRoot();
		
		final String [] names4 = DataViewConfig.getFourthValues();

		final boolean active4 = DataViewConfig.isFourthActive();

		final int limit4 = DataViewConfig.getFourthLimit();

		DataViewConfig.getFourthName();

		final PropertyMap thousandSeparators4 = ValueParser.getThousandSeparators(names4);
		final PropertyMap significantFigures4 = ValueParser.getSignificantFigures(names4);

		final ArrayList queries4 = DataViewConfig.getFourthItems();

		DataViewConfig.getFirstOptions();

		final ColumnTreeModel treeModel4;

		treeModel4 = new ColumnTreeModel(rootNode4, names4);
		
		treeModel1.addTreeModelListener(new TreeModelWatcher());
		
		this.treeView = new TreeViewPanel(
				treeSource,
				treeModel4,
				names4,
				DataViewConfig.source,
				active4,
				limit4,
				thousandSeparators4,
				significantFigures4,
				queries4,
				null);
		
		primaryColumn = this.treeView.getPrimaryColumn();
		
		if(primaryColumn != -1) {

			ColumnRenderer columnVisualizer = new ColumnRenderer(this.treeView);

			try {
				treeView.getColumnModel().getColumn(
						primaryColumn).setCellRenderer(
								columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}

		}

		treeSource.setView(treeView);

		treeView.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));

		treeView.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));

		treeView.setAutoCreateRowSorter(true);

		String [] columnOptions4 = defaultTableColumns;

		String columns4 = (String) DataViewConfig.source.get(strings[77]);

		if(columns4 != null) {

			columnOptions4 = columns4.split("");
		}

		final NavigatorPanel navigator4 = new NavigatorPanel(config, columnOptions4);

		navigator4.addValueListener(treeView);

		JPanel panel4 = new JPanel(new BorderLayout());

		panel4.add(navigator4, strings[82]);

		panel4.add(new JScrollPane(treeView), strings[140]);

		// Fifth view, over the chart source; like the first view it gets both queries and options.
		ChartViewSource chartSource = controller.getChartSource();
		
		controller.addSource(chartSource);
		
		RootNode rootNode5 = chartSource.getRoot();
		
		final String [] names5 = DataViewConfig.getFifthValues();
		
		final boolean active5 = DataViewConfig.isFifthActive();
		
		final int limit5 = DataViewConfig.getFifthLimit();
		
		DataViewConfig.getFifthName();

		final PropertyMap thousandSeparators5 = ValueParser.getThousandSeparators(names5);
		final PropertyMap significantFigures5 = ValueParser.getSignificantFigures(names5);
		final ArrayList queries5 = DataViewConfig.getFifthItems();
		final PropertyMap sources5 = DataViewConfig.getFifthOptions();

		final ColumnTreeModel treeModel5;

		treeModel5 = new ColumnTreeModel(rootNode5, names5);
		
		treeModel1.addTreeModelListener(new TreeModelWatcher());
		
		this.chartView = new ChartViewPanel(
				chartSource,
				treeModel5,
				names5,
				DataViewConfig.source,
				active5,
				limit5,
				thousandSeparators5,
				significantFigures5,
				queries5,
				sources5);
		
		primaryColumn = this.chartView.getPrimaryColumn();
		
		if(primaryColumn != -1) {

			ColumnRenderer columnVisualizer = new ColumnRenderer(this.chartView);

			try {
				chartView.getColumnModel().getColumn(
						primaryColumn).setCellRenderer(
								columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}

		}
		
		chartSource.setView(chartView);

		chartView.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));

		chartView.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));

		chartView.setAutoCreateRowSorter(true);

		String [] columnOptions5 = defaultTableColumns;

		String columns5 = (String) DataViewConfig.source.get(strings[172]);

		if(columns5 != null) {
			columnOptions5 = columns5.split("");
		}

		final NavigatorPanel navigator5 = new NavigatorPanel(config, columnOptions5);

		navigator5.addValueListener(chartView);

		JPanel panel5 = new JPanel(new BorderLayout());

		panel5.add(navigator5, strings[82]);

		panel5.add(new JScrollPane(chartView), strings[140]);

		// Sixth view, over the map source.
		MapViewSource mapSource = controller.getMapSource();

		controller.addSource(mapSource);

		RootNode rootNode6 = mapSource.getRoot();

		final String [] names6 = DataViewConfig.getSixthValues();

		final boolean active6 = DataViewConfig.isSixthActive();

		final int limit6 = DataViewConfig.getSixthLimit();

		DataViewConfig.getSixthName();

		final PropertyMap thousandSeparators6 = ValueParser.getThousandSeparators(names6);
		final PropertyMap significantFigures6 = ValueParser.getSignificantFigures(names6);
		final ArrayList queries6 = DataViewConfig.getSixthItems();

		DataViewConfig.getFirstOptions();

		final ColumnTreeModel treeModel6;

		treeModel6 = new ColumnTreeModel(rootNode6, names6);

		treeModel1.addTreeModelListener(new TreeModelWatcher());

		this.mapView = new MapViewPanel(
				mapSource,
				treeModel6,
				names6,
				DataViewConfig.source,
				active6,
				limit6,
				thousandSeparators6,
				significantFigures6,
				queries6,
				null);
		
		primaryColumn = this.mapView.getPrimaryColumn();
		
		if(primaryColumn != -1) {
			
			ColumnRenderer columnVisualizer = new ColumnRenderer(this.mapView);
			
			try {
				mapView.getColumnModel().getColumn(
						primaryColumn).setCellRenderer(columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}
			
		}
		
		mapSource.setView(mapView);
		
		mapView.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));
		
		mapView.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));
		
		mapView.setAutoCreateRowSorter(true);
		
		String [] columnOptions6 = defaultTableColumns;

		String columns6 = (String) DataViewConfig.source.get(strings[40]);
		
		if(columns6 != null) {
			columnOptions6 = columns6.split("") ;

		}
		
		final NavigatorPanel navigator6 = new NavigatorPanel(config, columnOptions6);

		navigator6.addValueListener(mapView);

		JPanel panel6 = new JPanel(new BorderLayout());

		panel6.add(navigator6, strings[82]);
		
		panel6.add(new JScrollPane(mapView), strings[140]);
		
		// Seventh view, over the content source; its panel ends up in panel7 and the content tab.
		ContentViewSource graphSource = controller.getContentSource();
		
		controller.addSource(graphSource);
		
		RootNode rootNode7 = graphSource.getRoot();
		
		final String [] names7 = DataViewConfig.getSeventhValues();
		
		final boolean active7 = DataViewConfig.isSeventhActive();
		
		final int limit7 = DataViewConfig.getSeventhLimit();
		
		DataViewConfig.getSeventhName();
		
		final PropertyMap thousandSeparators7 = ValueParser.getThousandSeparators(names7);
		final PropertyMap significantFigures7 = ValueParser.getSignificantFigures(names7);
		final ArrayList queries7 = DataViewConfig.getSeventhItems();
		DataViewConfig.getFirstOptions();
		
		final ColumnTreeModel treeModel7 = new ColumnTreeModel(rootNode7, names7);
		
		treeModel1.addTreeModelListener(new TreeModelWatcher());
		
		this.contentView = new ContentViewPanel(
				graphSource,
				treeModel7,
				names7,
				DataViewConfig.source,
				active7,
				limit7,
				thousandSeparators7,
				significantFigures7,
				queries7,
				null);
		
		primaryColumn = this.contentView.getPrimaryColumn();
		
		if(primaryColumn != -1) {
			
			ColumnRenderer columnVisualizer = new ColumnRenderer(this.contentView);
			
			try {
				contentView.getColumnModel().getColumn(
						primaryColumn).setCellRenderer(columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}
			
		}
		
		graphSource.setView(contentView);

		contentView.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));

		contentView.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));
		
		contentView.setAutoCreateRowSorter(true);
		
		String [] columnOptions7 = defaultTableColumns;

		String columns7 = (String) DataViewConfig.source.get(strings[153]);
		
		if(columns7 != null) {
			columnOptions7 = columns7.split("");
		}
		
		final NavigatorPanel navigator7 = new NavigatorPanel(
				config, columnOptions7);
		
		navigator7.addValueListener(contentView);
		
		JPanel panel7 = new JPanel(new BorderLayout());

		panel7.add(navigator7, strings[82]);

		panel7.add(new JScrollPane(contentView), strings[140]);
		
		// Eighth view, over the detail source; its panel is the one tab added under every
		// DocumentFormat.
		DetailViewSource detailSource = controller.getDetailSource();
		
		controller.addSource(detailSource);
		
		RootNode rootNode8 = detailSource.getRoot();
		
		final String[] names8 = DataViewConfig.getEighthValues();
		
		DataViewConfig.isEighthActive();
		
		final int limit8 = DataViewConfig.getEighthLimit();
		
		DataViewConfig.getEighthName();

		final PropertyMap thousandSeparators8 = ValueParser.getThousandSeparators(names8);
		final PropertyMap significantFigures8 = ValueParser.getSignificantFigures(names8);
		final ArrayList queries8 = DataViewConfig.getEighthItems();

		final PropertyMap sources8 = DataViewConfig.getEighthOptions();

		final ColumnTreeModel treeModel8;
		
		treeModel8 = new ColumnTreeModel(rootNode8, names8);
		
		treeModel1.addTreeModelListener(new TreeModelWatcher());
		
		this.detailView = new DetailViewPanel(
				detailSource,
				treeModel8,
				names8,
				DataViewConfig.source,
				active7,
				limit8,
				thousandSeparators8,
				significantFigures8,
				queries8,
				sources8);
		
		primaryColumn = detailView.getPrimaryColumn();
		
		if(primaryColumn != -1) {

			ColumnRenderer columnVisualizer = new ColumnRenderer(detailView);

			try {
				detailView.getColumnModel().getColumn(
						primaryColumn).setCellRenderer(
								columnVisualizer);
			} catch (Exception e2) {
				Log.logger.debug(Log.describe(e2));
			}

		}
		
		detailSource.setView(detailView);
		
		detailView.setExpandedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));
		
		detailView.setCollapsedIcon(StateGuard.loadIcon(
				ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));
		
		detailView.setAutoCreateRowSorter(true);
		// The detail view scrolls horizontally rather than squeezing its columns into the
		// viewport.
		detailView.setHorizontalScrollEnabled(true);
		
		String [] columnOptions8 = defaultTableColumns;

		String columns8 = (String) DataViewConfig.source.get(strings[10]);
		
		if(columns8 != null) {
			columnOptions8 = columns8.split("");
		}
		
		final NavigatorPanel navigator8 = new NavigatorPanel(config, columnOptions8);
		
		navigator8.addValueListener(detailView);
		
		JPanel panel8 = new JPanel(new BorderLayout());
		
		panel8.add(navigator8, strings[82]);

		panel8.add(new JScrollPane(detailView), strings[140]);
		
		// Stays null unless the format is extended; the tab that uses it is added only under the
		// same isExtended check, so a null panel is never added.
		JPanel panel9 = null;
		
		if(DocumentFormat.isExtended()) {
			
			ExtraViewSource extraSource = controller.getExtraSource();
			
			controller.addSource(extraSource);
			
			RootNode rootNode9 = extraSource.getRoot();
			
			final String[] names9 = DataViewConfig.getNinthValues();
			
			DataViewConfig.isNinthActive();
			
			final int limit9 = DataViewConfig.getNinthLimit();

			DataViewConfig.getNinthName();

			final PropertyMap thousandSeparators9 = ValueParser.getThousandSeparators(names9);
			final PropertyMap significantFigures9 = ValueParser.getSignificantFigures(names9);
			final ArrayList queries9 = DataViewConfig.getEighthItems();

			final PropertyMap sources9 = DataViewConfig.getNinthOptions();

			final ColumnTreeModel treeModel9 = new ColumnTreeModel(rootNode9, names9);

			treeModel1.addTreeModelListener(new TreeModelWatcher());

			this.extraView = new ExtraViewPanel(
					extraSource,
					treeModel9,
					names9,
					DataViewConfig.source,
					active7,
					limit9,
					thousandSeparators9,
					significantFigures9,
					queries9,
					sources9);
			
			primaryColumn = extraView.getPrimaryColumn();
			
			if(primaryColumn != -1) {
				
				ColumnRenderer columnVisualizer = new ColumnRenderer(extraView);
				
				try {
					extraView.getColumnModel().getColumn(primaryColumn).setCellRenderer(
							columnVisualizer);
				} catch (Exception e2) {
					Log.logger.debug(Log.describe(e2));
				}
				
			}

			extraSource.setView(extraView);

			extraView.setExpandedIcon(StateGuard.loadIcon(
					ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[2])), 20));

			extraView.setCollapsedIcon(StateGuard.loadIcon(
					ResourceLocator.getPrefixedUrl((String) this.config.getIcons().get(strings[73])), 20));

			extraView.setAutoCreateRowSorter(true);

			String [] columnOptions9 = defaultTableColumns;

			String columns9 = (String) DataViewConfig.source.get(strings[114]);

			if(columns9 != null) {
				columnOptions9 = columns9.split("");
			}

			final NavigatorPanel navigator9 = new NavigatorPanel(config, columnOptions9);

			navigator9.addValueListener(extraView);
			
			panel9 = new JPanel(new BorderLayout());
			
			panel9.add(navigator9, strings[82]);
			
			panel9.add(new JScrollPane(extraView), strings[140]);
			
		}
		
		// Timeline panel built with a reference to this window; until this point timelinePanel is
		// null.
		timelinePanel = new TimelinePanel(this);
		
		JPanel timelineBox = new JPanel();

		timelineBox.setLayout(
				new MigLayout("",
						strings[137],
						strings[87]));

		
		// With the horizontal bar off and the vertical bar always shown, the timeline's width
		// follows the viewport and only its height changes.
		mainScroll = new JScrollPane(timelinePanel);
		
		mainScroll.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
		);
		
		mainScroll.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
		);

		// The panel gets its scroll pane before computeHeight is called, so the height calculation
		// can use it.
		timelinePanel.setScrollPane(mainScroll);

		timelinePanel.computeHeight();

		// Taken from the frame's bounds set earlier, so 1000 by 1000 unless something resized the
		// frame in between.
		Dimension screenSize = new Dimension(
				this.getWidth(),
				this.getHeight()
		);

		mainScroll.getVerticalScrollBar().setUnitIncrement(scrollUnit);
		
		mainScroll.setSize(screenSize);
		
		timelineBox.add(mainScroll, strings[4]);
		
		JToolBar commandBar = new JToolBar();

		commandBar.setFloatable(false);

		JButton jumpLeftButton = new JButton(strings[147]);

		// Toggles the controller between running and stopped and swaps the button label to match,
		// then reapplies the timeline range from TimelinePanel's static fields. Finally it resizes
		// the timeline to its newly computed height at the frame's width and repaints.
		jumpLeftButton.addActionListener(event -> {
			if(controller.isRunning()) {
				controller.setRunning(false);
				jumpLeftButton.setText(strings[161]);
			} else {
				controller.setRunning(true);
				jumpLeftButton.setText(strings[195]);
			}

			controller.applyTimelineRange(
					TimelinePanel.rangeStart,
					TimelinePanel.rangeEnd,
					TimelinePanel.baseTime,
					TimelinePanel.zoom,
					TimelinePanel.offset,
					TimelinePanel.step);
			
			int timelineHeight = timelinePanel.computeHeight();

			Dimension size = new Dimension(getWidth(), timelineHeight);

			timelinePanel.setPreferredSize(size);

			repaint();
		});

		commandBar.add(jumpLeftButton);
		
		timelineBox.add(commandBar, strings[167]);
		
		timelinePanel.setPreferredSize(screenSize);
		
		graphView = null;
		
		// The household is cleared before the graph panel is built, so the graph starts with
		// nothing selected.
		controller.setHousehold((Household) null);

		graphView = new GraphPanel(this, null);
		
		JScrollPane graphBox = new JScrollPane(graphView);
		
		graphBox.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		graphBox.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		graphView.setScrollPane(graphBox);
		
		// The graph is given the frame's width and its own computed height, mirroring the timeline
		// setup.
		int height = graphView.computeHeight();

		Dimension graphSize = new Dimension(getWidth(), height);

		graphBox.getVerticalScrollBar().setUnitIncrement(scrollUnit);

		graphView.setPreferredSize(graphSize);

		JToolBar commandBar1 = createToolBar();

		JPanel tabBox = new JPanel(new FlowLayout(FlowLayout.CENTER));

		tabBox.setLayout(
				new MigLayout("",
						strings[102],
						strings[5]));

		// tabIndex counts the tabs actually added, so every tabIndices entry equals that tab's
		// position. Example: with neither full nor extended format, detail is 0, content 1, chart
		// 2 and table 3; with both, timeline 0, data 1, list 2, tree 3, map 4, detail 5, extra 6,
		// content 7, chart 8, graph 9, table 10.
		tabs = new JTabbedPane();

		int tabIndex = 0;

		if(DocumentFormat.isFull()) {
			tabs.addTab(strings[143], null,
					timelineBox, strings[51]);

			tabIndices.put(strings[196], tabIndex++);
		}
		
		if(DocumentFormat.isFull()) {
			tabs.addTab(strings[170], null,
					panel1, strings[142]);

			tabIndices.put(strings[190], tabIndex++);
		}
		
		if(DocumentFormat.isFull()) {
			tabs.addTab(strings[111], null,
					panel3, strings[159]);

			tabIndices.put(strings[132], tabIndex++);

			tabs.addTab(strings[144], null,
					panel4, strings[134]);

			tabIndices.put(strings[116], tabIndex++);
			
			tabs.addTab(strings[18], null,
					panel6, strings[26]);

			tabIndices.put(strings[171], tabIndex++);

		}

		tabs.addTab(strings[177], null,
				panel8, strings[24]);

		tabIndices.put(strings[126], tabIndex++);
		
		if(DocumentFormat.isExtended()) {
			tabs.addTab(strings[84], null,
					panel9, strings[141]);

			tabIndices.put(strings[202], tabIndex++);
		}
		
		tabs.addTab(strings[62], null,
				panel7, strings[0]);

		tabIndices.put(strings[79], tabIndex++);
		
		tabs.addTab(strings[70], null,
				panel5, strings[39]);

		tabIndices.put(strings[33], tabIndex++);

		if(DocumentFormat.isExtended()) {
			tabs.addTab(strings[92], null,
					graphBox, strings[78]);

			tabIndices.put(strings[131], tabIndex++);
		}

		tabs.addTab(strings[53], null,
				panel2, strings[11]);

		tabIndices.put(strings[188], tabIndex++);

		// Tab changes are handed to TabChangeListener, which receives this window.
		tabs.addChangeListener(new TabChangeListener(this));
		
		tabBox.add(tabs, strings[200]);
		
		// The help text is built once, at this point. JTabbedPane selects the first tab added, so
		// the text covers the tab at index 0: the timeline under a full format, otherwise the
		// detail view.
		toggleButton = ButtonFactory.createButton(null,
				strings[3], strings[3],
				strings[3], strings[3],
				strings[173], null,
				new SearchAction(this, ""),
				new Messages(
						null,
						buildHelpText()), 32);

		toggleButton.setSelected(false);

		tabBox.add(toggleButton, strings[45]);
		
		// Short labels, taken from the last piece of each translation, keyed by table entries.
		Map<String, String> labelMap = new HashMap<>();

		labelMap.put(
				strings[76],
				translate(strings[35])
		);

		labelMap.put(
				strings[100],
				translate(strings[27])
		);

		labelMap.put(
				strings[21],
				translate(strings[121])
		);

		labelMap.put(
				strings[6],
				translate(strings[105])
		);

		labelMap.put(
				strings[119],
				translate(strings[110])
		);

		labelMap.put(
				strings[197],
				translate(strings[94])
		);

		// Tooltips keyed by the translation keys themselves, each holding every piece of the
		// translation except the last.
		Map<String, String> tooltipMap = new HashMap<>();

		tooltipMap.put(
				strings[35],
				translateJoined(strings[35])
		);

		tooltipMap.put(
				strings[27],
				translateJoined(strings[27])
		);

		tooltipMap.put(
				strings[121],
				translateJoined(strings[121])
		);

		tooltipMap.put(
				strings[105],
				translateJoined(strings[105])
		);

		tooltipMap.put(
				strings[110],
				translateJoined(strings[110])
		);

		tooltipMap.put(
				strings[94],
				translateJoined(strings[94])
		);

		// Converts the frame interval from nanoseconds to whole milliseconds: 33,333,333 /
		// 1,000,000 = 33 at 30 frames per second.
		long selectedFrameRate = frameInterval / 1_000_000L;
		
		statistics = new TimerModel(selectedFrameRate, labelMap, tooltipMap);
		
		// The clock, engine and renderer are tracked first, then the timeline and graph panels.
		statistics.track(
				getController().getClock(),
				getController().getEngine(),
				getController().getRenderer()
		);

		statistics.track(getTimelinePanel());

		statistics.track(getGraphView());
		
		// The theme is tracked only when the model engine has a workspace.
		if(ModelEngine.getInstance().getWorkspace() != null) {
			statistics.track(Theme.getInstance());
		}
		
		statistics.track(MatrixListDialog.getInstance());

		JPanel contentPanel = new JPanel();
		
		contentPanel.setLayout(new BorderLayout());
		
		// The toolbar and the tab area go into BorderLayout regions named by table entries.
		contentPanel.add(strings[82], commandBar1);
		
		contentPanel.add(strings[140], tabBox);
		
		setContentPane(contentPanel);
		
		tabs.getSelectedIndex();
		
		// Only the preferred height is raised, to 4000; the width stays at the frame's current
		// width.
		setPreferredSize(new Dimension(getWidth(), 4000));

		setFocusable(true);
		requestFocusInWindow();
	}

	/**
	 * Builds the help text from a fixed header, one section for the currently selected tab, and a
	 * fixed footer. Each section first checks containsKey, because get returns null for a tab
	 * absent under the current format, and comparing that null Integer with the int index would
	 * throw NullPointerException during unboxing. At most one section matches, since each position
	 * belongs to one tab.
	 */
	final String buildHelpText() {

		String text = strings[43];
		String helpText = strings[192];

		helpText += strings[129];

		if(text != null) {
			helpText += strings[48]
					+ text
					+ strings[128];
		}

		if(tabIndices.containsKey(strings[196])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[196])) {
			helpText += strings[160]
					+ strings[152]
					+ strings[162]
					+ strings[60]
					+ strings[157]
					+ strings[109]
					+ strings[69]
					+ strings[179]
					+ strings[89]
					+ strings[109]
					+ strings[69]
					+ strings[71]
					+ strings[164]
					+ strings[123]
					+ strings[69]
					+ strings[120]
					+ strings[99]
					+ strings[69]
					+ strings[32]
					+ strings[182]
					+ strings[74]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[131])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[131])
		) {
			helpText += strings[117]
					+ strings[109]
					+ strings[69]
					+ strings[28]
					+ strings[201]
					+ strings[109]
					+ strings[69]
					+ strings[145]
					+ strings[37]
					+ strings[180]
					+ strings[69]
					+ strings[63]
					+ strings[181]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[190])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[190])
		) {
			helpText += strings[166]
					+ strings[19]
					+ strings[69]
					+ strings[139]
					+ strings[52]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[188])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[188])
		) {
			helpText += strings[122]
					+ strings[80]
					+ strings[69]
					+ strings[68]
					+ strings[65]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[132])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[132])
		) {
			helpText += strings[25]
					+ strings[185]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[116])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[116])
		) {
			helpText += strings[31]
					+ strings[58]
					+ strings[69]
					+ strings[86]
					+ strings[20]
					+ strings[69]
					+ strings[83]
					+ strings[106]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[171])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[171])
		) {
			helpText += strings[67]
					+ strings[127]
					+ strings[69]
					+ strings[44]
					+ strings[168]
					+ strings[69]
					+ strings[101]
					+ strings[151]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[33])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[33])
		) {
			helpText += strings[104]
					+ strings[165]
					+ strings[69]
					+ strings[91]
					+ strings[15]
					+ strings[69]
					+ strings[42]
					+ strings[118]
					+ strings[69]
					+ strings[156]
					+ strings[115]
					+ strings[69]
					+ strings[54]
					+ strings[93]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[79])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[79])
		) {
			helpText += strings[191]
					+ strings[125]
					+ strings[69];
		}

		if(tabIndices.containsKey(strings[126])
				&& this.tabs.getSelectedIndex() == tabIndices.get(strings[126])
		) {
			helpText += strings[183]
					+ strings[130]
					+ strings[69];
		}

		helpText += strings[155]
				+ strings[16];

		return helpText;

	}

	/**
	 * Builds the command toolbar; which buttons appear depends on the full, extended and limited
	 * format flags. Each button takes its label from translate and its tooltip from
	 * translateJoined, and most actions get this window as both owner and target.
	 */
	private JToolBar createToolBar() {
		
		JToolBar commandBar = new JToolBar(JToolBar.HORIZONTAL);

		commandBar.setFloatable(false);

		alwaysOnTopBox = ButtonFactory.createRadioButton( null,
				strings[8], strings[29],
				strings[97], strings[14],
				strings[107], null,
				new OptionAction(this, "", this),
				new Messages(strings[189]), 32);
		
		// Starts in step with the frame's current always-on-top state.
		alwaysOnTopBox.setSelected(this.isAlwaysOnTop());
		
		commandBar.add(alwaysOnTopBox);

		// A disabled, blank button serves as a spacer between the option box and the action
		// buttons.
		JButton divider = ButtonFactory.createButton(Messages.DEFAULT, "", "",
				"", "", "",
					"", null,
				null, 32);
		
		divider.setEnabled(false);
		
		commandBar.add(divider);
		
		if(DocumentFormat.isFull()) {
			String label = translate(strings[158]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, label,
					label, 
					label, label,
					translateJoined(strings[176]), null,
					new PrevAction(this, "", this),
					new Messages(strings[205]), 32));
		}

		// Shown unless the format is limited, so these buttons can appear when the format is
		// neither full nor extended.
		if(!DocumentFormat.isLimited()) {
			String label = translate(strings[174]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, label,
					label, 
					label, label,
					translateJoined(strings[13]), null,
					new NextAction(this, "", this),
					new Messages(strings[22]), 32));
		}

		if(DocumentFormat.isFull()) {
			String label = translate(strings[198]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, label,
					label, 
					label, label,
					translateJoined(strings[194]), null,
					new ExpandAction(this, "", this),
					new Messages(strings[36]), 32));
		}

		if(DocumentFormat.isFull()) {
			String label = translate(strings[136]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, label,
					label, 
					label, label,
					translateJoined(strings[193]), null,
					new CollapseAction(this, "", this),
					new Messages(strings[81]), 32));
		}

		if(!DocumentFormat.isLimited()) {
			String label = translate(strings[199]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, label,
					label, 
					label, label,
					translateJoined(strings[103]), null,
					new ReloadAction(this, "", this),
					new Messages(strings[113]), 32));
		}

		if(DocumentFormat.isFull()) {

			String openLabel = translate(strings[94]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, openLabel,
					openLabel,
					openLabel,
					openLabel,
					translateJoined(strings[94]),
					null,
					new OpenAction(this, ""),
					new Messages(strings[47]), 32));

			String homeLabel = translate(strings[146]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, homeLabel,
					homeLabel,
					homeLabel,
					homeLabel,
					translateJoined(strings[9]),
					null,
					new HomeAction(this, "", this),
					new Messages(strings[133]), 32));
		}

		if(DocumentFormat.isExtended()) {
			String upLabel = translate(strings[9]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, upLabel,
					upLabel,
					upLabel,
					upLabel,
					translateJoined(strings[9]),
					null,
					new UpAction(this, "", this),
					new Messages(strings[57]), 32));

			String viewLabel = translate(strings[9]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, viewLabel,
					viewLabel,
					viewLabel,
					viewLabel,
					translateJoined(strings[9]),
					null,
					new ViewAction(this, "", this),
					new Messages(strings[55]), 32));
		}

		// The locate, info and settings buttons are added whatever the format flags are.
		String locateLabel = translate(strings[72]);
		commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, locateLabel,
				locateLabel,
				locateLabel,
				locateLabel,
				translateJoined(strings[95]),
				null,
				new LocateAction(this, ""),
				new Messages(strings[30]), 32));

		String infoLabel = translate(strings[50]);
		commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, infoLabel,
				infoLabel,
				infoLabel,
				infoLabel,
				translateJoined(strings[17]),
				null,
				new InfoAction(this, ""),
				new Messages(strings[38]), 32));

		if(!DocumentFormat.isLimited()) {
			String helpLabel = translate(strings[98]);
			commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, helpLabel,
					helpLabel,
					helpLabel,
					helpLabel,
					translateJoined(strings[75]),
					null,
					new HelpAction(this, "", this),
					new Messages(strings[108]), 32));
		}

		String settingsLabel = translate(strings[35]);
		commandBar.add(ButtonFactory.createButton(Messages.DEFAULT, settingsLabel,
				settingsLabel,
				settingsLabel,
				settingsLabel,
				translateJoined(strings[35]),
				null,
				new SettingsAction(this, ""),
				new Messages(strings[163]), 32));

		return commandBar;
	}

	@SuppressWarnings("unused")
	private static JButton createButton(String label, String toolTipText,
										ActionListener actionListener) {
		JButton button = new JButton(label);

		button.setToolTipText(toolTipText);

		button.addActionListener(actionListener);

		return button;
	}
	
	/**
	 * Applies one named setting through the controller and, once the timeline exists, pushes the
	 * current timeline range back to the controller; it returns the controller's result for the
	 * setting.
	 */
	private boolean updateSetting(String name) {
		
		boolean result = controller.applySetting(name);

		if(timelinePanel != null) {
			controller.applyTimelineRange(
					TimelinePanel.rangeStart,
					TimelinePanel.rangeEnd,
					TimelinePanel.baseTime,
					TimelinePanel.zoom,
					TimelinePanel.offset,
					TimelinePanel.step);
		}

		return result;
	}
	
	/**
	 * Opens a project file of fixed name inside the configured directory. A missing file is logged
	 * at debug level and yields false. Otherwise it returns true whenever the file opens without
	 * an exception, even if controller.load reports failure, which is recorded only in loaded. If
	 * the timeline does not exist yet, it returns true without loading anything.
	 */
	public boolean loadFile(@NonNull AppConfig appConfig) {

		Path currentProjectPath = Paths.get(
				appConfig.getDirectory(), strings[204]
		);

		File source = currentProjectPath.toFile();

		if(!source.exists()) {
			Log.logger.debug(strings[135]
					+ source.getAbsolutePath());
		} else try(
				FileInputStream stream = new FileInputStream(currentProjectPath.toFile());
		) {
			StreamReader reader = new StreamReader(stream);

			if(timelinePanel != null) {

				Builder builder = Builder.getInstance();
				
				// Selects a fixed entry in the builder before loading, so the load runs with that
				// entry active.
				builder.select(builder.find(strings[187]));
				
				loaded = controller.load(reader, null, appConfig.getSettings());

				// The timeline range is reapplied after the load so the controller's view of time
				// matches the timeline's static range.
				controller.applyTimelineRange(
						TimelinePanel.rangeStart,
						TimelinePanel.rangeEnd,
						TimelinePanel.baseTime,
						TimelinePanel.zoom,
						TimelinePanel.offset,
						TimelinePanel.step);
			}

			return true;
		} catch(Exception e) {
			// Any failure while opening or loading is logged at error level and turns into a false
			// return.
			Log.logger.error(strings[138]
					+ Log.describe(e));
		}
		
		return false;

	}

	/**
	 * Copies the controller calendar's date and time into the timeline cursor, then resizes the
	 * timeline to its recomputed height; revalidate makes the scroll pane pick up the new
	 * preferred size.
	 */
	@Override
	public void onHourChanged(TimeEvent event) {

		Calendar calendar = controller.getCalendar();

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		timelinePanel.getCursorTime().set(year, month, day, hour, minute, second);
	
		int timelineHeight = timelinePanel.computeHeight();
		
		Dimension screenSize = new Dimension(
				getWidth(),
				timelineHeight
		);

		// adjust the vertical scrolling speed
		mainScroll.getVerticalScrollBar().setUnitIncrement(scrollUnit);
		
		timelinePanel.setPreferredSize(screenSize);
		
		timelinePanel.revalidate();
		
	}
	
	/**
	 * The window takes no action on this event or on the other empty handlers that follow.
	 */
	@Override
	public void onSundown(TimeEvent event) {
	}
	
	@Override
	public void onSunrise(TimeEvent event) {
	}
	
	@Override
	public void onDawn(TimeEvent event) {
	}
	
	@Override
	public void onJuneStarted(TimeEvent event) {
	}
	
	@Override
	public void onWeekendFinished(TimeEvent event) {
	}
	
	@Override
	public void onFridayStarted(TimeEvent event) {
	}
	
	@Override
	public void onDusk(TimeEvent event) {
	}

	/**
	 * Same update as onHourChanged, except that it uses the local clock when the controller has no
	 * calendar.
	 */
	@Override
	public void onSecondChanged(TimeEvent event) {

		Calendar calendar = controller.getCalendar();
		
		if(calendar == null) {
			
			// fall back to the local clock
			calendar = Calendar.getInstance();
		}
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		timelinePanel.getCursorTime().set(year, month, day, hour, minute, second);
	
		int timelineHeight = timelinePanel.computeHeight();
		
		Dimension screenSize = new Dimension(
				getWidth(),
				timelineHeight
		);
		
		// adjust the vertical scrolling speed
		mainScroll.getVerticalScrollBar().setUnitIncrement(scrollUnit);

		timelinePanel.setPreferredSize(screenSize);

		timelinePanel.revalidate();

	}

	@Override
	public void onTribeStarted(TimeEvent event) {
	}
	
	@Override
	public void onTribeAdded(TimeEvent event) {
	}
	
	@Override
	public void onTimeAdded(TimeEvent event) {
	}
	
	@Override
	public void onTimeRemoved(TimeEvent event) {
	}
	
	@Override
	public void onYearRemoved(TimeEvent event) {
	}
	
	@Override
	public void onMonthRemoved(TimeEvent event) {
	}
	
	@Override
	public void onTribeRemoved(TimeEvent event) {
	}
	
	@Override
	public void onTimeChanged(TimeEvent event) {
	}

	@Override
	public void onLifeStarted(TimeEvent event) {
	}
	
	@Override
	public void onLifeEnded(TimeEvent event) {
	}
	
	@Override
	public void onNightCreated(TimeEvent event) {
	}
	
	@Override
	public void onYearFinished(TimeEvent event) {
	}
	
	@Override
	public void onYearStarted(TimeEvent event) {
	}
	
	@Override
	public void onYearDeleted(TimeEvent event) {
	}

	@Override
	public void onModelAdded(ModelEvent modelEvent) {
	}
	
	@Override
	public void onModelRemoved(ModelEvent modelEvent) {
	}
	
	@Override
	public void onFileCreated(FileEvent fileEvent) {
	}
	
	@Override
	public void onStateChanged(StateEvent stateEvent) {
	}
	
	/**
	 * Reads the application configuration from the event's properties; an event without one is
	 * ignored, otherwise the project is loaded and the boolean result is dropped.
	 */
	@Override
	public void onFileOpened(FileEvent fileEvent) {

		AppConfig config = (AppConfig) fileEvent.getProperties().get(strings[150]);

		if(config == null) {
			return;
		}

		loadFile(config);
	}
	
	@Override
	public void onFileClosed(FileEvent fileEvent) {
	}

	/**
	 * Routes a scene object to the AppWindow singleton and does nothing if that window does not
	 * exist. An Entity is selected first and then applied to the resulting selection; a Marker is
	 * applied to the existing selection. Either is skipped when the selection is null, and any
	 * other object is ignored.
	 */
	public static void dispatchEvent(SceneObject react) {

		AppWindow app = AppWindow.getInstance();

		if(app == null) {
			return;
		}

		if(react instanceof Entity) {

			app.select((EntityBase) react);

			if(app.getSelection() == null) {
				return;
			}

			app.apply((Entity) react, app.getSelection(), null);

			return;
		}

		if(react instanceof Marker) {

			if(app.getSelection() == null) {
				return;
			}

			app.apply((Marker) react, app.getSelection());
		}
	}
	
}
