package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class AbstractRowProvider implements RowProvider {
	/**
	 * Shared placeholder row used when a given option is intentionally hidden.
	 */
	public static final ValueRow     hiddenItem;

	public static final int KIND_SINGLE = 0x01;

	public static final int   KIND_DOUBLE = 0x02;

	public static final int KIND_TRIPLE = 0x03;

	/**
	 * Layout used for the hint rendered alongside the localization button.
	 */
	protected static MigLayoutBuilder localizeHint;

	/**
	 * Size passed to the toggle and localization buttons.
	 */
	protected static int columns;

	/**
	 * Layout of the root group.
	 */
	static MigLayoutBuilder header;

	/**
	 * Toggle state shared by the details group.
	 */
	private static AtomicBoolean collapsedState	;

	/**
	 * Toggle state shared by the plugin group.
	 */
	private static AtomicBoolean expandedState	;

	private static final String[] stringTable	;

	static {
		// Decodes the string table from two length-prefixed blocks, each XOR-masked with its own key.
		String[] table = new String[54];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int key = 15;
		int position = -1;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 80;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u000b';
			key = 108;
			position = -1;
		}
		stringTable = table;

		hiddenItem = new ValueRow(
				new Messages(stringTable[2]),
				PropertySource.NONE,
				new NullSource(null),
				null
		);

		localizeHint = new MigLayoutBuilder()
				.layoutConstraints(stringTable[19]);

		columns = 32;

		header = new MigLayoutBuilder()
				.layoutConstraints(stringTable[5])
				.columnConstraints(stringTable[13])
				.rowConstraints("")
				.componentConstraints("")
				;
		collapsedState = new AtomicBoolean(false)
				;

		expandedState = new AtomicBoolean(true)
				;
	}

	/**
	 * Creates the panel from the rows returned by {@link #createSections(PropertySource)}.
	 */
	@Override
	public JComponent createPanel(PropertySource subject) {
		return PanelFactory.build(
				createSections(subject));
	}

	/**
	 * {@inheritDoc}
	 *
	 * The default implementation builds the root group, the plugin rows and
	 * the information row, each in its own untitled group.
	 *
	 * @param subject the target the rows are built for
	 */
	@Override
	public Row[] createSections(PropertySource subject) {
		return new Row[] {
				// ==== SECTION: Root-level settings ====
				new Group(null,
						new Row[] { createRootGroup(subject) }
				),

				// ==== SECTION: Plugin rows ====
				new Group(null,
						createSubsections(subject)
				),

				new Group(null,
						new Row[]{ createInfoRow(subject) }
				),
		};
	}


	/**
	 * Writes a text description of all rows of the target, one line per entry.
	 */
	@Override
	public String describe(@NonNull PropertySource target) {
		List<String> builder = new ArrayList<>();
		SessionTokens.token();
		addHeaderLines(builder);
		builder.add(stringTable[37] + target.getLabel());


		for (Row row : createSections(target)) {
			row.appendTo(builder, 0);
		}
		return String.join("\n", builder);
	}

	private static void addHeaderLines(List<String> builder) {
		builder.add(stringTable[0]);
		builder.add(stringTable[53]);
		builder.add(stringTable[9]);
		builder.add(stringTable[6]);
		builder.add(stringTable[1]);
	}


	/**
	 * Creates the root group
	 * @param subject
	 * @return
	 */
	@Override
	public Group createRootGroup(PropertySource subject) {
		final List<Row> rows = new ArrayList<>(25);
		final var name = new Messages(stringTable[45]);

		rows.addAll(
				createBaseRows(
						subject)
				);

		final var extra = createExtraRows(subject);
		rows.add(new Group(name, extra).withExpandedState(collapsedState));

		final Row[] rootArray = rows.toArray(new Row[rows.size()]);


		return  new Group(null, 0, header, rootArray);
	}

	/**
	 * Creates the base rows of the root group for the given {@link PropertySource}.
	 *
	 * @return the appearance group, the options group and the name row
	 */
	public List<Row> createBaseRows(PropertySource state) {

		return createRows(
				state,
				ButtonState.HIDDEN,
				ButtonState.HIDDEN,
				ButtonState.ENABLED,
				ButtonState.ENABLED,
				ButtonState.ENABLED,
				ButtonState.ENABLED,
				ButtonState.HIDDEN,
				ButtonState.ENABLED);
	}

	public List<Row> createRows(PropertySource state,
			ButtonState propState,
			ButtonState customState,
			ButtonState visState,
			ButtonState mapState,
			ButtonState threeDState,
			ButtonState editState,
			ButtonState nameState,
			ButtonState optionState) {


		final AppearanceSettings appearanceSettings = new AppearanceSettings(customState, visState,
				mapState, threeDState, editState, optionState);
		final OptionSettings optionSettings = new OptionSettings(propState, nameState);
		/*
		 * The rows to render.
		 */
		final List<Row> result = new ArrayList<>();

		addAppearanceGroup(state, appearanceSettings, result);


		addOptionsGroup(state, optionSettings, result);


		addNameRow(state, optionState, result);

		return result;
	}

	private void addOptionsGroup(PropertySource state, OptionSettings optionSettings, List<Row> result) {
		final List<Row> optionRows = createOptionRows(state, optionSettings);
		final MigLayoutBuilder layout = ComponentUtils.optionsLayout();
		layout.componentConstraints("");
		result.add(
				new Group(
						null,
						1,
						layout,
						optionRows.toArray(new Row[optionRows.size()])
				)
		);
	}

	private void addAppearanceGroup(PropertySource state, AppearanceSettings appearanceSettings, List<Row> result) {
		final List<Row> appearanceRows = createAppearanceRows(state, appearanceSettings);
		final MigLayoutBuilder layout = ComponentUtils.appearanceLayout();
		layout.componentConstraints("");
		result.add(
				new Group(
						null,
						1,
						layout,
						appearanceRows.toArray(new Row[appearanceRows.size()])
				)
		);
	}

	private void addNameRow(PropertySource state, ButtonState nameState, List<Row> result) {
		final String start = SessionTokens.token();
		if (nameState == ButtonState.HIDDEN) {
			result.add(null);
			if (start != null) {
				return;
			}
		}
		final ButtonFactory topButton;
		final Messages none = Messages.EMPTY;
		topButton = new ButtonFactory(none,
				none,
				null,
				ButtonFactory.labels(
					stringTable[39],
					stringTable[49],
					stringTable[40],
					stringTable[34]),
				16,
				ButtonState.ENABLED,
				false,
				JToggleButton.class,
				null,
				null,
				TextOptions.DEFAULT_ACTION
		);
		final TextOptions bottomButton = new TextOptions(
				none,
				none,
				nameState,
				JTextField.class,
				0,
				true
		);
		result.add(
				new TextRow(
						new Messages(
								stringTable[47]),
						PropertyName.NAME,
						ActionKind.SHOWNAME,
						state,
						ComponentUtils.rowLayout(),
						bottomButton,
						topButton)
		);
	}
	private List<Row> createAppearanceRows(PropertySource state, AppearanceSettings settings) {
		List<Row> result = new ArrayList<>();
		/*
		 * Color row
		 */
		result.add(
				createDefaultKindRow(
						state,
						PropertyKind.COLOR,
						settings.colorState)
		);

		final String start = SessionTokens.token();
		/*
		 * Drawn toggle
		 */
		result.add(
				createDefaultKindRow(
						state,
						PropertyKind.DRAWN,
						settings.drawnState)
		);
		/*
		 * Drawn-in-map toggle
		 */
		result.add(
				createDefaultKindRow(
						state,
						PropertyKind.DRAWN_IN_MAP,
						settings.mapState)
		);
		/*
		 * Drawn-in-3D toggle
		 */
		result.add(
				createDefaultKindRow(
						state,
						PropertyKind.DRAWN_IN_3D,
						settings.threeDState)
		);

		if (settings.localizeState == ButtonState.HIDDEN) {
			result.add(hiddenItem);
			if (start != null) {
				return result;
			}
		}
		/*
		 * Localize button
		 */
		result.add(createLocalizeRow(state, settings.localizeState));
		return result;
	}

	private List<Row> createOptionRows(PropertySource state, OptionSettings settings) {
		final String start = SessionTokens.token();
		final List<Row> result = new ArrayList<>();

		if (settings.transparencyState == ButtonState.HIDDEN) {
			result.add(hiddenItem);
			if (start == null) {
				addTransparencyRow(state, settings.transparencyState, result);
			}
		} else {
			addTransparencyRow(state, settings.transparencyState, result);
		}
		/*
		 * Propagate checkbox
		 */
		if(settings.propagateState == ButtonState.HIDDEN) {
			result.add(hiddenItem);
			if (start != null) {
				return result;
			}
		}
		addPropagateRow(state, settings.propagateState, result);
		return result;
	}

	private void addTransparencyRow(PropertySource state, ButtonState nameState, List<Row> result) {
		/*
		 * Only added for targets that support transparency
		 */
		if ( state instanceof Amount && ((Amount) state).supportsTransparency() ) {
			final ButtonFactory trailingComponent = new ButtonFactory(
					new Messages(
							stringTable[38]),
					Messages.EMPTY,
					(String) null,
					0,
					nameState,
					false,
					JCheckBox.class
			);
			result.add(
					new ButtonRow(
							new Messages(
									stringTable[27]),
							ItemAttribute.TRANPARENCY,
							state,
							trailingComponent,
							null)
			);
		}
	}

	private void addPropagateRow(PropertySource state, ButtonState propState, List<Row> result) {
		final ButtonFactory trailingComponent = new ButtonFactory(
				new Messages(
						stringTable[23]),
				Messages.EMPTY,
				(String) null,
				0,
				propState,
				false,
				JCheckBox.class
		);
		result.add(
				new ButtonRow(
						new Messages(
								stringTable[33]),
						ItemAttribute.PROPAGATE,
						state,
						trailingComponent,
						null)
		);
	}

	private ValueRow createKindRow(PropertySource state,
			PropertyKind kind,
			ButtonState s,
			Messages tooltips,
			Messages labelKey) {
		if (s == ButtonState.HIDDEN) {
			return hiddenItem;
		}
		switch (kind) {
			case COLOR : {
				if (state instanceof Amount) {
					return new ValueRow(
							new Messages(
									stringTable[48]),
							PropertyKind.COLOR,
							state,
							null);
				} else {
					return new ValueRow(
							new Messages(
									stringTable[8]),
							PropertyKind.COLOR,
							state,
							null
					);
				}
			}

			case DRAWN : {
				final List<String> topStrings = drawnOptions();
				ButtonFactory trailingComponent = new ButtonFactory(
						tooltips,
						labelKey,
						topStrings,
						columns,
						s,
						false,
						JToggleButton.class
				);
				return new ButtonRow(
						new Messages(
								stringTable[26]),
						kind,
						state,
						trailingComponent,
						null);
			}

			case DRAWN_IN_3D : {
				final List<String> topStrings = threeDOptions();
				ButtonFactory trailingComponent = new ButtonFactory(
						tooltips,
						labelKey,
						topStrings,
						columns,
						s,
						false,
						JToggleButton.class
				);
				return new ButtonRow(
						new Messages(
								stringTable[17]),
						kind,
						state,
						trailingComponent,
						null);
			}
			case DRAWN_IN_MAP : {
				final List<String> topStrings = mapOptions();
				ButtonFactory trailingComponent = new ButtonFactory(
						tooltips,
						labelKey,
						topStrings,
						columns,
						s,
						false,
						JToggleButton.class
				);
				return new ButtonRow(
						new Messages(
								stringTable[3]),
						kind,
						state,
						trailingComponent,
						null);
			}
			default : {
				return hiddenItem;
			}
		}
	}

	private ValueRow createDefaultKindRow(PropertySource state, PropertyKind kind, ButtonState valueState) {
		return createKindRow(state, kind, valueState, Messages.EMPTY, Messages.EMPTY);
	}

	protected List<String> drawnOptions() {
		return ButtonFactory.labels(
				stringTable[14],
				stringTable[35],
				stringTable[22]);

	}
	protected List<String> mapOptions() {
		return ButtonFactory.labels(
				stringTable[18],
				stringTable[30],
				stringTable[52]);

	}
	protected List<String> threeDOptions() {
		return ButtonFactory.labels(
				stringTable[42],
				stringTable[12],
				stringTable[32]);

	}

	/**
	 * Creates the row holding the localization button.
	 *
	 * @param state            The current {@link PropertySource} object.
	 * @param localeState      The {@link ButtonState} of the button.
	 *
	 * @return A {@link ValueRow} with the localization button.
	 */
	public ValueRow createLocalizeRow(PropertySource state, ButtonState localeState) {
		final LocalizeAction action = new LocalizeAction(this, "");

		final List<String> optionLabels = ButtonFactory.labels(
				stringTable[50], stringTable[25]);

		final Messages none = Messages.EMPTY;
		final ButtonFactory leadingComponent = new ButtonFactory(
				none,
				none,
				null,
				optionLabels,
				columns,
				localeState,
				false,
				JButton.class,
				null,
				null,
				action
		);
		final String key;
		if (state instanceof Localizable) {
			key = stringTable[16];
		} else {
			key = stringTable[15];

		}
		return new ButtonRow(new Messages(key), ActionKind.LOCALIZE, state,
				leadingComponent, localizeHint);
	}

	public List<Row> createExtraRows(PropertySource state) {
		return createEmptyRows(state,
				ButtonState.ENABLED,
				ButtonState.ENABLED,
				ButtonState.ENABLED,
				ButtonState.ENABLED);
	}

	/**
	 * Returns additional rows for the details group; empty by default.
	 * @param state The current target
	 */
	public List<Row> createEmptyRows(PropertySource state,
			ButtonState s0,
			ButtonState s1,
			ButtonState s2,
			ButtonState s3) {
		return new ArrayList<>();

	}

	/**
	 * Creates the group holding the plugin-provided rows for the target.
	 *
	 * @param target The {@link PropertySource} used to find the plugin rows.
	 *
	 * @return A list holding the plugin group.
	 */
	@Override
	public List<Row> createSubsections(PropertySource target) {

		final ArrayList<Row> pluginRows = new ArrayList<>();
		addPluginItems(pluginRows, target);

		final List<Row> result = new ArrayList<>();


		result.add(
				new Group(
						new Messages(stringTable[24]),
						0,
						pluginRows.toArray(new Row[] {})
				).withExpandedState(expandedState)
		);
		return result;

	}

	/**
	 * Adds a row for each plugin that matches the given target.
	 *
	 * @param collector The list to which plugin-related rows are added.
	 * @param target     The {@link PropertySource} used to find matching plugins.
	 *
	 * @return the result of {@link PluginRegistry#collect}
	 */
	public boolean addPluginItems(List<Row> collector, PropertySource target) {
		Consumer<PluginElement> generatorAction = element ->
		{
			addMatchingItem(
					(MetaElement) element, target, collector);
		};
		PluginRegistry provider = PluginRegistry.getInstance();
		if (provider.count() > 1) {
			Log.logger.debug(stringTable[20] + (target.getProperty (PropertyName.NAME) ) );
		}
		return provider.collect(generatorAction, target);

	}

	/**
	 * Looks up the plugin for the given {@link MetaElement} and, if found,
	 * adds a {@link ValueRow} for it to the list.
	 *
	 * @param itemMeta The metadata used to find the plugin
	 * @param target          The {@link PropertySource} the row is built for.
	 * @param itemSet          The list to which the row is added
	 * @return {@code true} if a row was added
	 */
	private boolean addMatchingItem(MetaElement itemMeta, PropertySource target,
			List<Row> itemSet) {
		var pluginWrapper = PluginRegistry.find(itemMeta, target);
		if (pluginWrapper == null || pluginWrapper.plugin == null) {
			return false;
		}
		final Plugin plugin = pluginWrapper.plugin;

		itemSet.add(
				new ValueRow(
						plugin.getTitle(),
						plugin,
						target,
						ComponentUtils.rowLayout()
				)
		);
		Log.logger.debug(stringTable[46] + plugin.name());
		return true;
	}

	/**
	 * Obtains the Information section
	 * @param target A value for target
	 * @return the information group
	 */
	@Override
	public Row createInfoRow(PropertySource target) {

		return createInfoRowWith(target,
				ButtonState.READ_ONLY,
				ButtonState.ENABLED,
				ButtonState.READ_ONLY);


	}
	public Row createInfoRowWith(PropertySource target,
			ButtonState stateC,
			ButtonState stateR,
			ButtonState stateD) {

		final MigLayoutBuilder infoHeader = new MigLayoutBuilder(
				stringTable[36],
				stringTable[43],
				stringTable[44]
		);
		final MigLayoutBuilder infoTextComponent = ComponentUtils.rowLayout();
		final MigLayoutBuilder infoButtonComponent = new MigLayoutBuilder(
				stringTable[21],
				stringTable[11],
				""
		);
		infoButtonComponent.componentConstraints(
				stringTable[31]
		);
		final List<String> infoButtonStrings = ButtonFactory.labels(
				stringTable[28],
				stringTable[4]);

		final ExportAction exportAction = new ExportAction(this, "",
				target);
		final TextOptions createdByText = new TextOptions(
				Messages.EMPTY,
				Messages.EMPTY,
				stateC,
				JTextField.class
		);
		final ButtonFactory removeButton = new ButtonFactory(
				Messages.EMPTY,
				Messages.EMPTY,
				infoButtonStrings,
				32,
				stateR,
				false,
				JButton.class
		);
		final TextOptions createdOnText = new TextOptions(
				Messages.EMPTY,
				Messages.EMPTY,
				stateD,
				JTextField.class
		);

		final ButtonFactory exportButton = new ButtonFactory(
				new Messages(stringTable[41]),
				Messages.EMPTY,
				null,
				32,
				ButtonState.ENABLED,
				true,
				JButton.class,
				null,
				null,
				exportAction
		);
		final boolean exportActive = ExportSupport.isAvailable();
		return new Group(
				Messages.EMPTY,
				2,
				infoHeader,
				stateC != null
						? new TextRow(
						new Messages(stringTable[51]),
						PropertyName.CREATOR, target,
						createdByText,
						infoTextComponent
				)
						: hiddenItem,
				stateR != null
						? new ButtonRow(
						new Messages(stringTable[29]),
						ActionKind.REMOVE,
						target,
						removeButton,
						infoButtonComponent
				)
						: hiddenItem,
				stateD != null
						? new TextRow(
						new Messages(stringTable[10]),
						PropertyName.DATE_CREATED,
						target,
						createdOnText,
						infoTextComponent
				)
						: hiddenItem,
				exportActive ? new ButtonRow(new Messages(stringTable[7]),
						PropertyName.EXPORT,
						target,
						exportButton,
						null)
						: hiddenItem
		);
	}
}
