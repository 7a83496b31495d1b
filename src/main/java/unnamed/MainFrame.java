package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame implements KeyHandler, Supplier<JFrame>
{
	private static File lastDirectory;
	static boolean alwaysOnTop;
	/** The filter of the trip files a trip is exported to (see {@link Trip#getPath()}). */
	static final javax.swing.filechooser.FileFilter secondaryFilter = new javax.swing.filechooser.FileNameExtensionFilter("Trip (*.trip)", "trip");
	static Dimension windowSize;

	private FileLoader fileLoader;
	JFrame frame;

	private Controller project = null;
	boolean navigationActive = false;
	JRadioButton modeButton = null;
	private JToolBar toolBar;
	private boolean checkedOption;

	public Controller getProject()
	{
		return project;
	}

	// the trip catalogue the frame's dialogs work on
	private final MeasuringProjectStore controller = new MeasuringProjectStore();

	public MeasuringProjectStore getController()
	{
		return controller;
	}

	// singleton
	private static MainFrame instance;

	public static void open(AppWindow window)
	{
		if (instance == null)
		{
			instance = new MainFrame(window);
		}
		instance.display();
	}

	private MainFrame(AppWindow window)
	{
		ModelData modelData = ModelEngine.getModelData();
		Model model = modelData.getModel();
		modelData.getSettings();
		modelData.getDirectories();

		// prepare
		JFrame parent = window.getFrame();
		this.frame = new MainFrameWindow(this);
		this.project = (Controller) window;
		this.frame.addWindowFocusListener(new MainFrameFocusListener(this));
		fileLoader = new FileLoader(this.project, modelData);

		// icon
		URL url = ResourceLocator.getPrefixedUrl(labels[39]);
		var icons = new ArrayList<Image>();
		icons.add(SvgRenderer.render(url, 10));
		icons.add(SvgRenderer.render(url, 12));
		icons.add(SvgRenderer.render(url, 14));
		icons.add(SvgRenderer.render(url, 16));
		icons.add(SvgRenderer.render(url, 18));
		icons.add(SvgRenderer.render(url, 20));
		this.frame.setIconImages(icons);

		// configure
		String title = Messages.get(labels[110]);
		String tooltip = labels[12];

		// navigator
		final TreeView component = model.getTreeView();

		component.setActive(true);
		RootNode root = component.getRoot();
		String[] columns = ViewSettings.getColumns();
		boolean edit = ViewSettings.isEditable();
		var color = ViewSettings.getColor();
		ViewSettings.getDepth();

		PropertyMap renderers = ValueParser.createRenderers(columns);
		PropertyMap editors = ValueParser.createEditors(columns);
		var parserMap = ViewSettings.getParsers();
		var extraProperties = ViewSettings.getExtraProperties();
		ColumnTreeModel columnModel = new ColumnTreeModel(root, columns);
		columnModel.addTreeModelListener(new TreeModelWatcher());

		// attachment table
		final AttachmentTable attachmentTable = new AttachmentTable(component, columnModel, ViewSettings.properties,
				edit, color, renderers, editors, parserMap, extraProperties);
		ModelEngine.instance().register(attachmentTable);
		AppContext.instance().register(attachmentTable);
		attachmentTable.setContext(this.project.getContext());
		attachmentTable.setAutoCreateRowSorter(true);
		attachmentTable.setHorizontalScrollEnabled(true);
		attachmentTable.expandAll();

		// the navigator tree
		String[] defaultContent = fallbackLabels;
		String text = ViewSettings.getNavigatorText();
		if (text != null)
		{
			defaultContent = text.split("");
		}
		NavigatorPanel navigator = new NavigatorPanel(this.project, defaultContent);
		navigator.addValueListener(attachmentTable);

		// panel holding the navigator and the table
		var splitpane = new JPanel(new BorderLayout());
		splitpane.add(navigator, labels[0]);
		splitpane.add(new JScrollPane(attachmentTable), labels[100]);

		{
			// navigator
			PropertyMap map = new PropertyMap();
			map.put(labels[108], component);
			map.put(labels[106], attachmentTable);
			map.put(labels[50], splitpane);
			map.putValue(labels[29], title);
			map.putValue(labels[98], tooltip);
			ViewSettings.viewMap = map;
		}

		component.setListener(null);

		var controlPane = this.frame.getContentPane();
		// toolbar
		JToolBar toolbar = toolBar = createToolBar();
		// disable the named button while the loader has no navigator
		if (fileLoader.getNavigator() == null)
		{
			for (Component c : toolbar.getComponents())
			{
				if (c.getName() == labels[14])
				{
					c.setEnabled(false);
				}
			}
		}
		controlPane.add(labels[5], toolbar);

		// navigator
		controlPane.add(labels[37], splitpane);

		this.frame.setTitle(Messages.get(labels[1]));
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.frame.pack();
		this.frame.setSize(windowSize);
		this.frame.setLocationRelativeTo(parent);
		this.frame.setAlwaysOnTop(alwaysOnTop);
		this.frame.toFront();
	}

	final void refreshToolBar()
	{
		if (toolBar != null)
		{
			frame.getContentPane().remove(toolBar);
		}

		toolBar = createToolBar();
		frame.getContentPane().add(labels[5], toolBar);
	}

	public void display()
	{
		frame.setVisible(true);
		frame.revalidate();
		frame.repaint();
	}

	private JToolBar createToolBar()
	{
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		String iconName = labels[63];

		int toolBarSize = PathResolver.getToolBarSize();
		if (toolBarSize <= 0)
		{
			toolBarSize = 32;
		}

		{
			// keep on top
			final String title = labels[27];
			final String accel = labels[86];
			final String tooltip = labels[80];
			final String altText = labels[16];
			modeButton = ButtonFactory
					.createRadioButton(Messages.COMMON, title, accel,
							tooltip, altText, iconName,
							null,
							new KeepOnTopListener(this, ""), new Messages(labels[91]), toolBarSize);
			modeButton.setSelected(alwaysOnTop);
			toolBar.add(modeButton);

			toolBar.add(createSeparator());
		}

		{
			// choose directory

			final String title = labels[90];
			final String accel = labels[19];
			final String tooltip = labels[24];
			final String altText = labels[47];
			toolBar.add(ButtonFactory
					.createButton(null, title, accel, tooltip, altText, iconName,
							null, ButtonFactory
							.createAction(this::chooseDirectory), new Messages(labels[82]), toolBarSize));

			if (DebugEnv.isDebug())
			{
				toolBar.add(ButtonFactory.createButton(null, title, accel, tooltip,
						altText, iconName, null, ButtonFactory.createAction(this::importFromFile),
						new Messages(labels[9]), toolBarSize));
			}

			toolBar.add(createSeparator());

			JButton hashButton = ButtonFactory.createButton(null, labels[4], labels[70], labels[8], labels[109], iconName,
					null, ButtonFactory.createAction(() -> new LoaderDialog(frame, fileLoader).open()), new Messages(labels[33]), toolBarSize);
			hashButton.setName(labels[14]);
			if (fileLoader.getNavigator() == null)
			{
				hashButton.setEnabled(false);
			}
			toolBar.add(hashButton);

			checkedOption = false;
			JCheckBox sizeOption = new JCheckBox(labels[7]);
			sizeOption.addActionListener(e -> checkedOption = sizeOption.isSelected());
			toolBar.add(sizeOption);
		}

		toolBar.add(Box.createHorizontalGlue());

		// numeric option spinners
		final SpinnerNumberModel model = new SpinnerNumberModel(Options.getSecondValue(), 1, 10, 1);
		model.addChangeListener(e -> applySecondValue(model.getValue().toString()));
		toolBar.add(new JLabel(labels[13]));
		JSpinner spinner = new JSpinner(model);
		spinner.setMaximumSize(new Dimension(150, 25));
		toolBar.add(spinner);

		final SpinnerNumberModel model2 = new SpinnerNumberModel(Options.getFirstValue(), 1, 20, 1);
		model2.addChangeListener(e -> applyFirstValue(model2.getValue().toString()));
		toolBar.add(new JLabel(labels[58]));
		JSpinner spinner2 = new JSpinner(model2);
		spinner2.setMaximumSize(new Dimension(150, 25));
		toolBar.add(spinner2);

		{
			final String title = labels[93];
			final String accel = labels[66];
			final String tooltip = labels[66];
			final String altText = labels[66];

			toolBar.add(ButtonFactory.createButton(Messages.COMMON, title, accel, tooltip, altText, iconName,
					null, null, new Messages(labels[96]), toolBarSize
			));
		}

		return toolBar;
	}

	private void applyFirstValue(String txt)
	{
		try
		{
			final double value = Double.parseDouble(txt);
			Options.setFirstValue((int) value);
		}
		catch (NumberFormatException e)
		{
			Log.logger.error(labels[3] + txt + labels[76]);
		}
	}

	private void applySecondValue(String txt)
	{
		try
		{
			final double value = Double.parseDouble(txt);
			Options.setSecondValue((int) value);
		}
		catch (NumberFormatException e)
		{
			Log.logger.error(labels[32] + txt + labels[54]);
		}
	}

	private JToolBar.Separator createSeparator()
	{
		return new JToolBar.Separator(new Dimension(30, 10));
	}

	@Override
	public boolean consumesKey(KeyEvent e)
	{
		if (!navigationActive)
		{
			return false;
		}

		switch (e.getKeyCode())
		{
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
		}

		return false;
	}

	public boolean isNotBusy()
	{
		return !navigationActive;
	}

	@Override
	public JFrame get()
	{
		return frame;
	}

	private void importFromFile()
	{
		FileChooser fc = new FileChooser(lastDirectory);
		fc.setDialogTitle(labels[26]);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(labels[48], labels[102], labels[99]);
		fc.addChoosableFileFilter(filter);

		if (fc.showDialog(this.frame, labels[23]) == JFileChooser.APPROVE_OPTION)
		{
			ModelData engine = ModelEngine.getModelData();
			File file = fc.getSelectedFile();
			if (file == null || !file.isFile() || !file.exists())
			{
				return;
			}

			List<Feature> features = Feature.readAll(file.toPath());
			if (!Checks.isEmpty(features))
			{
				Map<FeatureGroup, List<Feature>> groupedFeatures = new HashMap<>();
				Folder rootFolder = buildDocument(engine);

				List<String> parseErrors = new ArrayList<>();
				int errorCount = 0;
				for (Feature d : features)
				{
					if (d == null)
					{
						errorCount++;
						continue;
					}

					if (!fileLoader.addFeature(d, engine, groupedFeatures))
					{
						parseErrors.add(d.getName());
					}
				}

				for (FeatureGroup e : FeatureGroup.values())
				{
					List<Feature> list = groupedFeatures.get(e);
					fileLoader.applyGroup(e, rootFolder, list);
				}

				if (errorCount > 0)
				{
					Log.logger.warn(errorCount + labels[65]);
				}

				int size = parseErrors.size();
				if (size > 0)
				{
					Log.logger.warn(size + labels[77]);
					String firstErrors = parseErrors.stream()
							.limit(5)
							.collect(Collectors.joining(labels[73]));
					if (size > 5)
					{
						Log.logger.warn(Checks.format(labels[36], firstErrors, size - 5));
					}
					else
					{
						Log.logger.warn(labels[104] + firstErrors + "");
					}
				}

				Log.logger.info(labels[38] + file.toString());
				rootFolder.getNotifier().fireChange(ChangeType.STRUCTURE_MODIFIED, rootFolder, false, null);
				return;
			}

			Log.logger.error(Checks.format(labels[28], file));
		}
	}

	private void chooseDirectory()
	{
		FileChooser fileChooser = new FileChooser(lastDirectory);
		fileChooser.setDialogTitle(labels[51]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);

		// disable the "All files" option.

		if (fileChooser.showDialog(this.frame, labels[92]) == JFileChooser.APPROVE_OPTION)
		{
			File selectedDir = fileChooser.getSelectedFile();
			if (selectedDir == null || !selectedDir.isDirectory())
			{
				return;
			}

			ModelData data = ModelEngine.getModelData();
			data.getSettings();
			data.getDirectories();

			lastDirectory = selectedDir;
			Folder path = buildDocument(data);
			Builder builder = (Builder) this.project.getView();
			var progressBar = new Progress(builder);

			progressBar.setTitle(Messages.get(labels[52]));
			Consumer<Float> consumer = progress -> {
				progressBar.setProgress(progress);
				progressBar.setMessage(Messages.get(labels[45]));
			};
			if (this.fileLoader != null)
			{
				builder.addProgress(progressBar);
				progressBar.start();
				CompletableFuture.runAsync(() -> fileLoader.loadDirectory(selectedDir, path, checkedOption, consumer))
						.thenApplyAsync(t -> {
							LoaderDialog fileHashAlias = new LoaderDialog(this.frame, this.fileLoader);
							fileHashAlias.open();

							this.fileLoader.getNavigator().showSummary(fileLoader.getFileCount(), fileLoader.getDirectoryCount(), fileLoader.getTotalSize());

							// enable the named button again
							for (final Component c : toolBar.getComponents())
							{
								if (labels[14].equals(c.getName()))
								{
									if (!c.isEnabled())
									{
										c.setEnabled(true);
									}
								}
							}
							progressBar.setMessage(Messages.get(labels[56]));
							builder.removeProgress(progressBar);
							return true;
						});
			}
		}
	}

	private Folder buildDocument(ModelData data)
	{
		ModelKey valueGroup = ModelKey.TagElements;
		PropertyMap entries = Settings.buildFlagMap(valueGroup);
		return data.getModel()
				.createElement(valueGroup.getId(), valueGroup.getLabel(), 0, entries)
				.getFolder();
	}

	public String buildDescription()
	{
		String fmtH4 = labels[94];
		String fmtH5 = labels[64];
		String hr = fmtH5 + labels[87];

		String str = labels[20];
		str += labels[30];
		str += labels[11];
		str += labels[59];
		str += labels[78];
		str += labels[97];
		str += labels[17];

		str += labels[55];
		str += labels[72] + fmtH4 + labels[95];
		str += labels[101];
		str += labels[49];
		str += labels[2];

		str += hr;
		str += labels[71];
		String firstFactor = String.format(labels[34], ViewSettings.getFirstFactor());
		String secondFactor = String.format(labels[21], ViewSettings.getSecondFactor());
		str += labels[75] + lookupDescription(labels[43]) + labels[46] + fmtH5;
		str += labels[10];
		str += labels[42] + secondFactor + labels[69];
		str += hr;
		str += labels[6] + lookupDescription(labels[35]) + labels[68] + fmtH5;
		str += labels[53] + firstFactor + labels[83] +
				secondFactor + labels[111];
		str += labels[84];
		str += hr;
		str += labels[6] + lookupDescription(labels[44]) + labels[68] + fmtH5;
		str += labels[41] + firstFactor + labels[25];
		str += hr;

		str += labels[105];
		str += labels[40];
		str += labels[74];
		str += labels[31];
		str += labels[89];
		str += hr;
		str += labels[85];
		str += labels[6] + lookupDescription(labels[79]) + labels[68] + fmtH5;
		str += labels[81];
		str += hr;
		str += labels[6] + lookupDescription(labels[15]) + labels[68] + fmtH5;
		str += labels[57];

		str += hr;
		str += labels[40];
		str += labels[40];
		str += labels[74];
		str += labels[31];
		str += labels[22];
		str += labels[40];
		str += labels[62];
		str += hr;

		str += labels[107];
		str += labels[60];

		return str;
	}

	private String lookupDescription(String data)
	{
		String valid = IconLoader.load("", (String) ViewSettings.properties
				.lookup(data), 32).getDescription();
		String nothing = "";

		String ret = nothing;

		if (valid != null)
		{
			String emptyLine = labels[61];
			emptyLine = valid.replace(emptyLine, labels[88]);
			ret = emptyLine;
		}
		else
		{
			Log.logger.error(labels[103] + data);
		}

		return ret;
	}

	static private int[] sharedInts;

	public static void setSharedInts(int[] array)
	{
		sharedInts = array;
	}

	public static int[] getSharedInts()
	{
		return sharedInts;
	}

	private static final String[] labels;

	static
	{
		setSharedInts(null);

		// decode the string table, chunk by chunk
		String[] strings = new String[112];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 65;
		boolean secondPart = false;
		while (true)
		{
			char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 109;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			strings[count++] = new String(chars).intern();

			if ((position += chunkLength) < encodedLength)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
			{
				break;
			}

			// switch to the second encoded block
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u001e';
			position = -1;
			key = 43;
			secondPart = true;
		}
		labels = strings;

		// class fields
		lastDirectory = null;
		alwaysOnTop = false;
		// arg: width, height
		windowSize = new Dimension(1000, 800);
		fallbackLabels = new String[]{labels[67]};
	}

	private static final String[] fallbackLabels;
}
