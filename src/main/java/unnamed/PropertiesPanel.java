/*
 * Shows the properties of one DocumentSession in a Swing panel as a grid of key/value rows,
 * coloured status-icon rows and requirement tables. Every change goes through rebuild. It empties
 * the inner content panel, recomputes the shared icon fields from the item and the owner's mode,
 * picks a row set from the item's key, then appends one table row per rule that ItemRules reports
 * as applying. setItem, refresh, the constructor and model change events all trigger rebuild, and
 * rebuild does nothing while no ModeController owner was given. Row labels, property keys and
 * layout constraints come from a static string table filled once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Instances keep one current item and rebuild their whole content from it; no row is ever updated
 * in place.
 */
public class PropertiesPanel extends JPanel
   implements PropertiesView
{
	/**
	 * Read from the string table at the end of the static initializer, so it is set only after
	 * strings is filled.
	 */
	private static final String defaultTitle;

	/**
	 * Loaded in the constructor; addIconRow compares row icons against errorIcon, okIcon and
	 * warningIcon by reference to pick a background, so those fields must keep the same instances
	 * after loading.
	 */
	private ImageIcon neutralIcon;
	private ImageIcon okIcon;
	private ImageIcon warningIcon;
	private ImageIcon errorIcon;
	private ImageIcon onIcon;
	private ImageIcon offIcon;
	/**
	 * Null marker for no icon; the table builders compare against it and skip setIcon, and rebuild
	 * assigns it to statusIcon when the item is not visible in the current mode.
	 */
	private ImageIcon noIcon = null;
	/**
	 * Inner panel that receives every row; rebuild empties it and gives it a new layout, while the
	 * outer panel only ever holds this one component.
	 */
	private JPanel contentPanel = new JPanel();
	/**
	 * Item whose properties are shown; when null, rebuild stops right after clearing, leaving an
	 * empty panel.
	 */
	private DocumentSession item = null;
	/**
	 * Used only for its style sheet, which addStyleRules extends.
	 */
	private HTMLEditorKit editorKit = new HTMLEditorKit();
	/**
	 * Supplies the mode passed to the visibility, phase and attribute lookups; while null, rebuild
	 * returns at once and the panel keeps whatever it showed before.
	 */
	private ModeController owner = null;
	/**
	 * Chosen by rebuild and read by the row builders; a branch in rebuild that matches no case
	 * leaves the value from the previous rebuild, so these fields carry state from one item to the
	 * next.
	 */
	private ImageIcon statusIcon;
	private ImageIcon modeIcon;
	private ImageIcon visibilityIcon;
	private ImageIcon lockIcon;
	private ImageIcon flagIcon;
	/**
	 * Set by rebuild from the owner's mode (mode 2 picks one table entry, any other mode another)
	 * and shown by addLabelRows.
	 */
	private String typeLabel;

	public PropertiesPanel(String s, ModeSettings modesettings, ModeController controller)
	{
		statusIcon = errorIcon;
		modeIcon = errorIcon;
		visibilityIcon = neutralIcon;
		lockIcon = neutralIcon;
		flagIcon = neutralIcon;
		owner = controller;
		// Subscribes to model change events, which onModelChanged turns into rebuilds; the owner
		// is subscribed to as well, but only when one is given.
		ModelEvents.getInstance().addListener(this);
		if (owner != null)
			owner.addListener(this);
		try
		{
			// All six icons share the same first table entry and the size argument 16; if one load
			// throws, the icons after it are not loaded and the failure is only logged.
			onIcon = IconLoader.load(strings[67], strings[19], 16);
			neutralIcon = IconLoader.load(strings[67], strings[11], 16);
			okIcon = IconLoader.load(strings[67], strings[57], 16);
			warningIcon = IconLoader.load(strings[67], strings[114], 16);
			errorIcon = IconLoader.load(strings[67], strings[122], 16);
			offIcon = IconLoader.load(strings[67], strings[53], 16);
		}
		catch (Exception exception)
		{
			Log.logger.error((new StringBuilder()).append(strings[35]).append(exception.getMessage()).toString());
		}
		// The outer layout holds just contentPanel; the grid layout for the rows is set on
		// contentPanel by rebuild.
		setLayout(new MigLayout(strings[65]));
		add(contentPanel, strings[20]);
		// The item starts empty, so the rebuild below shows no rows even when an owner exists.
		item = null;
		addComponentListener(new PropertiesPanelListener(this));
		try
		{
			// First build; with no item this only clears and lays out contentPanel, and any
			// exception is logged instead of escaping the constructor.
			rebuild();
		}
		catch (Exception exception1)
		{
			Log.logger.error(Log.stackTraceOf(exception1));
		}
	}

	/**
	 * Rebuilds from the current item, for callers that changed something the panel reads, such as
	 * the owner's mode.
	 */
	public void refresh()
	{
		rebuild();
	}

	/**
	 * Replaces the shown item and rebuilds at once; passing null clears the rows as long as an
	 * owner exists.
	 */
	public void setItem(DocumentSession item)
	{
		this.item = item;
		rebuild();
	}

	/**
	 * Row set for kind 0 in rebuild: name, shape type, two properties shown only when present,
	 * then four icon rows. Any exception is logged, leaving the rows added before it in place.
	 */
	private void addSummaryRows()
	{
		try
		{
			// The first two row labels are table entries used as they stand, while the later
			// labels go through Messages.get.
			addRow(strings[164], item.getName());
			addRow(strings[63], item.getShapeType());
			if (item.getProperty(strings[64]) != null)
				addRow(Messages.get(strings[9], new Object[0]), item.getProperty(strings[64]).toString());
			// Passes 2 and true, which addTextRow turns into extra constraint text for the value
			// cell.
			if (item.getProperty(strings[27]) != null)
				addTextRow(Messages.get(strings[104], new Object[0]), item.getProperty(strings[27]).toString(), 2, true);
			addIconRowPlain(Messages.get(strings[169], new Object[0]), statusIcon);
			addIconRowPlain(Messages.get(strings[107], new Object[0]), modeIcon);
			addIconRowPlain(Messages.get(strings[4], new Object[0]), visibilityIcon);
			addIconRow(Messages.get(strings[167], new Object[0]), lockIcon, 2, true);
		}
		catch (Exception exception)
		{
			Log.logger.error(Log.stackTraceOf(exception));
		}
	}

	/**
	 * Row set for kind 1; unlike addSummaryRows it has no try block, so it relies on rebuild
	 * calling it only with a non-null item.
	 */
	private void addSiteRows()
	{
		addRow(strings[141], item.getName());
		addRow(strings[138], item.getShapeType());
		if (item.getProperty(strings[156]) != null)
			addRow(Messages.get(strings[60], new Object[0]), item.getProperty(strings[156]).toString());
		if (item.getProperty(strings[76]) != null)
			addTextRow(Messages.get(strings[25], new Object[0]), item.getProperty(strings[76]).toString(), 2, true);
		addIconRowPlain(Messages.get(strings[61], new Object[0]), statusIcon);
		// The lock row passes the flag but no numeric argument.
		addIconRowFlagged(Messages.get(strings[91], new Object[0]), lockIcon, true);
	}

	/**
	 * Row set for kind 4: the same rows as addSiteRows plus a third flagged icon row showing
	 * flagIcon.
	 */
	private void addMatrixRows()
	{
		addRow(strings[141], item.getName());
		addRow(strings[138], item.getShapeType());
		if (item.getProperty(strings[156]) != null)
			addRow(Messages.get(strings[60], new Object[0]), item.getProperty(strings[156]).toString());
		if (item.getProperty(strings[76]) != null)
			addTextRow(Messages.get(strings[25], new Object[0]), item.getProperty(strings[76]).toString(), 2, true);
		addIconRowPlain(Messages.get(strings[61], new Object[0]), statusIcon);
		addIconRowFlagged(Messages.get(strings[91], new Object[0]), lockIcon, true);
		addIconRowFlagged(Messages.get(strings[128], new Object[0]), flagIcon, true);
	}

	/**
	 * Row set for kind 5, the same as addMatrixRows except for the label key of the flagIcon row.
	 */
	private void addPointRows()
	{
		addRow(strings[141], item.getName());
		addRow(strings[138], item.getShapeType());
		if (item.getProperty(strings[156]) != null)
			addRow(Messages.get(strings[60], new Object[0]), item.getProperty(strings[156]).toString());
		if (item.getProperty(strings[76]) != null)
			addTextRow(Messages.get(strings[25], new Object[0]), item.getProperty(strings[76]).toString(), 2, true);
		addIconRowPlain(Messages.get(strings[61], new Object[0]), statusIcon);
		addIconRowFlagged(Messages.get(strings[91], new Object[0]), lockIcon, true);
		addIconRowFlagged(Messages.get(strings[159], new Object[0]), flagIcon, true);
	}

	/**
	 * Row set shared by kinds 2 and 3; it adds the typeLabel row and shows modeIcon with 2 as the
	 * numeric constraint argument instead of a visibility row.
	 */
	private void addLabelRows()
	{
		addRow(strings[141], item.getName());
		addRow(strings[138], item.getShapeType());
		// Each presence test and the value shown read different table entries; the value is cast
		// to String, so a property of another type throws ClassCastException out of rebuild.
		if (item.getProperty(strings[143]) != null)
			addRow(Messages.get(strings[75], new Object[0]), (String)item.getProperty(strings[89]));
		if (item.getProperty(strings[74]) != null)
			addRow(Messages.get(strings[145], new Object[0]), (String)item.getProperty(strings[133]));
		if (item.getProperty(strings[8]) != null)
			addBoldRow(Messages.get(strings[33], new Object[0]), (String)item.getProperty(strings[48]), true);
		addRow(Messages.get(strings[88], new Object[0]), typeLabel);
		addIconRowPlain(Messages.get(strings[61], new Object[0]), statusIcon);
		addIconRowIndented(Messages.get(strings[113], new Object[0]), modeIcon, 2);
		addIconRow(Messages.get(strings[91], new Object[0]), lockIcon, 2, true);
	}

	/**
	 * Adds one key/value pair as two cells of contentPanel: a bold key with no right border and a
	 * value with no left border, so the pair reads as one boxed row. The value's constraint is a
	 * base entry plus the flag suffix and then the numeric suffix; for example i=2 and flag=true
	 * give strings[157]+strings[154]+strings[121]+"2". Failures are logged.
	 */
	private void addTextRow(String s, String s1, int i, boolean flag)
	{
		try
		{
			JLabel keyLabel = new JLabel("");
			JLabel valueLabel = new JLabel("");
			String s3 = "";
			// A null value is shown as a single space, because of the leading space added below.
			if (s1 == null)
				s1 = "";
			keyLabel.setText(s);
			keyLabel.setOpaque(true);
			keyLabel.setBackground(new Color(240, 240, 240));
			keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			// 4 is SwingConstants.RIGHT, so keys line up against their values.
			keyLabel.setHorizontalAlignment(4);
			makeBold(keyLabel);
			contentPanel.add(keyLabel, strings[137]);
			valueLabel.setText((new StringBuilder()).append(" ").append(s1).toString());
			valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			valueLabel.setOpaque(true);
			valueLabel.setBackground(new Color(240, 240, 240));
			if (flag)
				s3 = (new StringBuilder()).append(s3).append(strings[154]).toString();
			if (i > 0)
				s3 = (new StringBuilder()).append(s3).append(strings[121]).append(i).toString();
			contentPanel.add(valueLabel, (new StringBuilder()).append(strings[157]).append(s3).toString());
		}
		catch (Exception exception)
		{
			Log.logger.error(Log.stackTraceOf(exception));
		}
	}

	/**
	 * Plain row with no numeric suffix and no flag; the try here wraps a method that already logs
	 * its own failures.
	 */
	private void addRow(String s, String s1)
	{
		try
		{
			addTextRow(s, s1, 0, false);
		}
		catch (Exception exception)
		{
			Log.logger.error(Log.stackTraceOf(exception));
		}
	}

	/**
	 * Same as addRow, but lets the caller set the flag suffix.
	 */
	private void addBoldRow(String s, String s1, boolean flag)
	{
		addTextRow(s, s1, 0, flag);
	}

	/**
	 * Icon version of addTextRow: the value cell shows the icon, and both cells share a background
	 * chosen by the icon's identity. errorIcon gives light red (255,220,220), okIcon light green
	 * (230,255,230), warningIcon light yellow (255,255,230) and anything else light gray
	 * (240,240,240). Here the numeric suffix comes before the flag suffix, the reverse of
	 * addTextRow, and different base constraint entries are used.
	 */
	private void addIconRow(String s, ImageIcon imageicon, int i, boolean flag)
	{
		JLabel keyLabel = new JLabel();
		JLabel valueLabel = new JLabel();
		String s2 = "";
		keyLabel.setText(s);
		keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		keyLabel.setHorizontalAlignment(4);
		keyLabel.setOpaque(true);
		Color color = new Color(240, 240, 240);
		makeBold(keyLabel);
		contentPanel.add(keyLabel, strings[126]);
		valueLabel.setIcon(imageicon);
		valueLabel.setOpaque(true);
		// The three checks are separate ifs, so if icon loading failed and these fields are all
		// null, a null icon matches each one and the last, light yellow, wins.
		if (imageicon == errorIcon)
			color = new Color(255, 220, 220);
		if (imageicon == okIcon)
			color = new Color(230, 255, 230);
		if (imageicon == warningIcon)
			color = new Color(255, 255, 230);
		keyLabel.setBackground(color);
		valueLabel.setBackground(color);
		valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
		if (i > 0)
			s2 = (new StringBuilder()).append(s2).append(strings[26]).append(i).toString();
		if (flag)
			s2 = (new StringBuilder()).append(s2).append(strings[120]).toString();
		contentPanel.add(valueLabel, (new StringBuilder()).append(strings[43]).append(s2).toString());
	}

	/**
	 * Icon row with neither suffix.
	 */
	private void addIconRowPlain(String s, ImageIcon imageicon)
	{
		addIconRow(s, imageicon, 0, false);
	}

	/**
	 * Icon row with only the flag suffix.
	 */
	private void addIconRowFlagged(String s, ImageIcon imageicon, boolean flag)
	{
		addIconRow(s, imageicon, 0, flag);
	}

	/**
	 * Icon row with only the numeric suffix.
	 */
	private void addIconRowIndented(String s, ImageIcon imageicon, int i)
	{
		addIconRow(s, imageicon, i, false);
	}

	/**
	 * Adds each CSS rule, in array order, to the style sheet of editorKit; by default
	 * HTMLEditorKit style sheets are shared by all kits, so rules added here also reach other HTML
	 * views.
	 */
	public void addStyleRules(String as[])
	{
		StyleSheet stylesheet = editorKit.getStyleSheet();
		String[] sharedStrings = ToolbarPanel2.getSharedStrings();
		int i = 0;
		// without shared strings the first rule is added before the bounds check
		if (sharedStrings != null && i >= as.length)
			return;
		do
		{
			stylesheet.addRule(as[i]);
			i++;
		}
		while (i < as.length);
	}

	/**
	 * Appends the requirement table to contentPanel: a row of five header cells, then one
	 * five-cell row for each rule key that ItemRules.applies accepts, in the fixed order below. i
	 * is the mode and j is passed through to the Designator keys; rebuild passes -1. contentPanel
	 * stays the same object, because buildRowsForKey returns the panel it received.
	 */
	private JPanel buildAttributeRows(int i, int j)
	{
		JLabel columnaLabel = new JLabel();
		JLabel columnbLabel = new JLabel();
		JLabel columncLabel = new JLabel();
		JLabel columndLabel = new JLabel();
		JLabel columneLabel = new JLabel();
		// Header fonts derive from a fresh JLabel's default font, so the XOR in styleHeaderLabel
		// starts from the look-and-feel style.
		Font font = columnaLabel.getFont();
		styleHeaderLabel(columnaLabel, font, strings[158]);
		styleHeaderLabel(columnbLabel, font, strings[49]);
		styleHeaderLabel(columncLabel, font, strings[1]);
		styleHeaderLabel(columndLabel, font, strings[3]);
		styleHeaderLabel(columneLabel, font, strings[160]);
		contentPanel.add(columnaLabel, strings[86]);
		contentPanel.add(columnbLabel, strings[86]);
		contentPanel.add(columncLabel, strings[86]);
		contentPanel.add(columndLabel, strings[86]);
		// The fifth header cell uses a different constraint entry from the first four, as the last
		// cell of each data row does in buildRowsForKey.
		contentPanel.add(columneLabel, strings[84]);
		// With no item, only the header row remains.
		if (item == null)
			return contentPanel;
		// This key drives the one test below that compares names directly instead of asking
		// ItemRules.
		String s1 = item.getKey();
		if (ItemRules.applies(strings[5], item))
			contentPanel = buildRowsForKey(strings[5], i, j, contentPanel);
		if (ItemRules.applies(strings[103], item))
			contentPanel = buildRowsForKey(strings[103], i, j, contentPanel);
		if (ItemRules.applies(strings[136], item))
			contentPanel = buildRowsForKey(strings[136], i, j, contentPanel);
		if (ItemRules.applies(strings[15], item))
			contentPanel = buildRowsForKey(strings[15], i, j, contentPanel);
		if (ItemRules.applies(strings[149], item))
			contentPanel = buildRowsForKey(strings[149], i, j, contentPanel);
		if (ItemRules.applies(strings[80], item))
			contentPanel = buildRowsForKey(strings[80], i, j, contentPanel);
		if (ItemRules.applies(strings[134], item))
			contentPanel = buildRowsForKey(strings[134], i, j, contentPanel);
		if (ItemRules.applies(strings[7], item))
			contentPanel = buildRowsForKey(strings[7], i, j, contentPanel);
		if (ItemRules.applies(strings[139], item))
			contentPanel = buildRowsForKey(strings[139], i, j, contentPanel);
		if (ItemRules.applies(strings[34], item))
			contentPanel = buildRowsForKey(strings[34], i, j, contentPanel);
		if (ItemRules.applies(strings[135], item))
			contentPanel = buildRowsForKey(strings[135], i, j, contentPanel);
		if (ItemRules.applies(strings[151], item))
			contentPanel = buildRowsForKey(strings[151], i, j, contentPanel);
		if (ItemRules.applies(strings[129], item))
			contentPanel = buildRowsForKey(strings[129], i, j, contentPanel);
		if (ItemRules.applies(strings[98], item))
			contentPanel = buildRowsForKey(strings[98], i, j, contentPanel);
		if (ItemRules.applies(strings[147], item))
			contentPanel = buildRowsForKey(strings[147], i, j, contentPanel);
		if (ItemRules.applies(strings[71], item))
			contentPanel = buildRowsForKey(strings[71], i, j, contentPanel);
		if (ItemRules.applies(strings[56], item))
			contentPanel = buildRowsForKey(strings[56], i, j, contentPanel);
		// Compared ignoring case; a match adds two fixed rows whatever ItemRules reports.
		if (s1.equalsIgnoreCase(strings[79]) || s1.equalsIgnoreCase(strings[31]))
		{
			contentPanel = buildRowsForKey(strings[38], i, j, contentPanel);
			contentPanel = buildRowsForKey(strings[78], i, j, contentPanel);
		}
		if (ItemRules.applies(strings[93], item))
			contentPanel = buildRowsForKey(strings[93], i, j, contentPanel);
		if (ItemRules.applies(strings[106], item))
			contentPanel = buildRowsForKey(strings[106], i, j, contentPanel);
		if (ItemRules.applies(strings[108], item))
			contentPanel = buildRowsForKey(strings[108], i, j, contentPanel);
		if (ItemRules.applies(strings[140], item))
			contentPanel = buildRowsForKey(strings[140], i, j, contentPanel);
		return contentPanel;
	}

	/**
	 * Header cell: translated text, centred (0 is SwingConstants.CENTER), with a gray box border
	 * on white.
	 */
	private void styleHeaderLabel(JLabel columndlabel, Font font, String s)
	{
		columndlabel.setText(Messages.get(s, new Object[0]));
		columndlabel.setHorizontalAlignment(0);
		columndlabel.setBorder(BorderFactory.createLineBorder(Color.gray));
		columndlabel.setOpaque(true);
		columndlabel.setBackground(Color.white);
		// XOR with 1 (Font.BOLD) toggles bold: a plain font (0) becomes bold (1), while an already
		// bold font becomes plain; italic is kept.
		columndlabel.setFont(font.deriveFont(font.getStyle() ^ 1));
	}

	/**
	 * Second table, for items inside a matching container: header cells, then one row per
	 * applicable type key through buildRowsForType. Header cells go straight to contentPanel while
	 * rows go to jpanel; rebuild passes contentPanel, so both are the same panel.
	 */
	private JPanel buildHeaderRows(JPanel jpanel)
	{
		JLabel columnaLabel = new JLabel();
		JLabel columnLabel = new JLabel();
		JLabel columnvalueLabel = new JLabel();
		JLabel columndLabel = new JLabel();
		JLabel columneLabel = new JLabel();
		Font font = columnaLabel.getFont();
		styleHeaderLabel(columnaLabel, font, strings[28]);
		styleHeaderLabel(columnLabel, font, strings[24]);
		styleHeaderLabel(columnvalueLabel, font, strings[161]);
		styleHeaderLabel(columndLabel, font, strings[37]);
		styleHeaderLabel(columneLabel, font, strings[83]);
		contentPanel.add(columnaLabel, strings[86]);
		contentPanel.add(columnLabel, strings[109]);
		contentPanel.add(columndLabel, strings[86]);
		contentPanel.add(columneLabel, strings[84]);
		if (item == null)
			return jpanel;
		item.getShapeType();
		// Each type key is checked on its own, so several rows can appear, in this order.
		if (ItemRules.applies(strings[85], item))
			buildRowsForType(jpanel, strings[85]);
		if (ItemRules.applies(strings[68], item))
			buildRowsForType(jpanel, strings[68]);
		if (ItemRules.applies(strings[77], item))
			buildRowsForType(jpanel, strings[77]);
		int i = 1;
		if (ItemRules.applies(strings[102], item))
			buildRowsForType(jpanel, strings[102]);
		if (ItemRules.applies(strings[163], item))
			buildRowsForType(jpanel, strings[163]);
		if (ItemRules.applies(strings[36], item))
			buildRowsForType(jpanel, strings[36]);
		return jpanel;
	}

	/**
	 * Builds one row for a type key. The hashCode switch followed by equals accepts six keys; any
	 * other key, or a hash match with different text, returns the panel untouched. Each case sets
	 * a title, a requirement text, the item's looked-up value and a status index read from the
	 * item.
	 */
	private JPanel buildRowsForType(JPanel jpanel, String s)
	{
		if (item == null)
			return jpanel;
		int i = 1;
		int j = -1;
		// Prefix put before a non-empty limit text in every case.
		String s4 = Messages.get(strings[18], new Object[0]);
		String s1;
		String s2;
		String s3;
		String s6;
		int index;
		switch (s.hashCode())
		{
		case 553127678:
			if (!s.equals(strings[90]))
				return jpanel;
			s1 = strings[39];
			s6 = ItemRules.getMaximumText();
			// An empty or null limit text gives an empty cell instead of a lone prefix; a limit
			// text of "5" gives the prefix followed by "5".
			s2 = (!"".equals(s6) && s6 != null ? (new StringBuilder()).append(s4).append(s6).append("").toString() : "");
			s3 = item.lookup(Designator.buildKey(s, -1, -1, false, false, false, false, true));
			index = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case -172990407:
			if (!s.equals(strings[66]))
				return jpanel;
			s1 = strings[150];
			s6 = ItemRules.getMinimumText();
			s2 = (!"".equals(s6) && s6 != null ? (new StringBuilder()).append(s4).append(s6).append("").toString() : "");
			s3 = item.lookup(Designator.buildKey(s, -1, -1, false, false, false, false, true));
			index = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 162147447:
			if (!s.equals(strings[50]))
				return jpanel;
			s1 = strings[44];
			s6 = ItemRules.getLimitText();
			s2 = (!"".equals(s6) && s6 != null ? (new StringBuilder()).append(s4).append(s6).append("").toString() : "");
			s3 = item.lookup(Designator.buildKey(s, -1, -1, false, false, false, false, true));
			index = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case -105785488:
			if (!s.equals(strings[101]))
				return jpanel;
			s1 = strings[111];
			s6 = ItemRules.getRangeText();
			s2 = (!"".equals(s6) && s6 != null ? (new StringBuilder()).append(s4).append(s6).append("").toString() : "");
			// Unlike its neighbours, this case passes false as the last Designator flag.
			s3 = item.lookup(Designator.buildKey(s, -1, -1, false, false, false, false, false));
			index = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1204876936:
			if (!s.equals(strings[82]))
				return jpanel;
			s1 = strings[155];
			s6 = ItemRules.getLimitText();
			s2 = (!"".equals(s6) && s6 != null ? (new StringBuilder()).append(s4).append(s6).append("").toString() : "");
			s3 = item.lookup(Designator.buildKey(s, -1, -1, false, false, false, false, true));
			index = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case -1303520506:
			if (!s.equals(strings[148]))
				return jpanel;
			s1 = strings[70];
			s6 = ItemRules.getLimitText();
			s2 = (!"".equals(s6) && s6 != null ? (new StringBuilder()).append(s4).append(s6).append("").toString() : "");
			s3 = item.lookup(Designator.buildKey(s, -1, -1, false, false, false, false, true));
			index = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		default:
			return jpanel;
		}
		// Index 1 maps to okIcon, 0 to errorIcon and any other value to noIcon, which leaves the
		// status cell blank.
		ImageIcon imageicon = (index == 1 ? okIcon : (index == 0 ? errorIcon : noIcon));
		JLabel enablesLabel = createLabel(s1, true);
		// Cells go in title, requirement, value, status order, each with its own constraint entry.
		jpanel.add(enablesLabel, strings[127]);
		jpanel.add(createLabel(s2, false), strings[32]);
		jpanel.add(createLabel(s3, false), strings[86]);
		JLabel iconLabel = createLabel("", false);
		if (imageicon != noIcon)
			iconLabel.setIcon(imageicon);
		jpanel.add(iconLabel, strings[23]);
		return jpanel;
	}

	/**
	 * Builds one five-cell row for a rule key: a bold name, a requirement text, two looked-up
	 * values and a status icon. Unlike buildRowsForType, an unmatched key still adds a row, with
	 * null texts and no icon, because the switch only breaks out. buildAttributeRows calls it with
	 * the mode as i.
	 */
	public JPanel buildRowsForKey(String s, int i, int j, JPanel jpanel)
	{
		JLabel enablesLabel;
		JLabel prereqsLabel;
		String s1 = null;
		String s2 = null;
		String s3 = null;
		int k = -1;
		String s4 = null;
		String s7;
		ImageIcon imageicon;
		JLabel iconLabel;
		// Prefix put before the non-empty requirement texts made by the ItemRules formatters.
		String s5 = Messages.get(strings[119], new Object[0]);
		String s6 = s;
		// String switch done as hashCode plus equals; a hash hit whose text differs breaks out
		// with the defaults, the same as no match.
		switch (s6.hashCode())
		{
		case -1575937732:
			if (!s6.equals(strings[118]))
				break;
			s4 = strings[97];
			// This case and several below join a lookup (first Designator flag true), a separator
			// entry and a unit or description text, with no emptiness check, so a null lookup
			// appears as the text "null".
			s7 = item.lookup(Designator.buildKey(s, i, j, true, false, false, false, true));
			s1 = (new StringBuilder()).append(s7).append(strings[41]).append(ItemRules.getUnitText()).append("").toString();
			s2 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			s3 = item.lookup(Designator.buildKey(strings[52], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case -1575937731:
			if (!s6.equals(strings[130]))
				break;
			s4 = strings[54];
			s7 = item.lookup(Designator.buildKey(s, i, j, true, false, false, false, true));
			s1 = (new StringBuilder()).append(s7).append(strings[41]).append(ItemRules.getUnitText()).append("").toString();
			s2 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			s3 = item.lookup(Designator.buildKey(strings[170], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 65336306:
			if (!s6.equals(strings[46]))
				break;
			s4 = strings[98];
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			// A single space keeps the middle cell non-empty for rows whose requirement comes from
			// a formatter.
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 2119804:
			if (!s6.equals(strings[22]))
				break;
			s4 = Messages.get(strings[10], new Object[0]);
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 2015553911:
			if (!s6.equals(strings[144]))
				break;
			s4 = Messages.get(strings[73], new Object[0]);
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			// The second lookup may use a table key other than the row key, while the status index
			// always uses the row key itself.
			s3 = item.lookup(Designator.buildKey(strings[123], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1866133188:
			if (!s6.equals(strings[72]))
				break;
			s4 = "";
			s7 = item.lookup(Designator.buildKey(s, i, j, true, false, false, false, true));
			s1 = (new StringBuilder()).append(s7).append(strings[41]).append(item.getDescription(s)).append("").toString();
			s2 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			s3 = item.lookup(Designator.buildKey(strings[168], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1866133187:
			if (!s6.equals(strings[14]))
				break;
			s4 = "";
			s7 = item.lookup(Designator.buildKey(s, i, j, true, false, false, false, true));
			s1 = (new StringBuilder()).append(s7).append(strings[41]).append(item.getDescription(s)).append("").toString();
			s2 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			s3 = item.lookup(Designator.buildKey(strings[152], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1866133186:
			if (!s6.equals(strings[6]))
				break;
			s4 = "";
			s7 = item.lookup(Designator.buildKey(s, i, j, true, false, false, false, true));
			// This case uses its own separator entry instead of the one the neighbouring cases
			// share.
			s1 = (new StringBuilder()).append(s7).append(strings[162]).append(item.getDescription(s)).append("").toString();
			s2 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			s3 = item.lookup(Designator.buildKey(strings[21], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1258443860:
			if (!s6.equals(strings[13]))
				break;
			s4 = Messages.get(strings[0], new Object[0]);
			s1 = ItemRules.formatItem(item);
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1866133184:
			if (!s6.equals(strings[59]))
				break;
			s4 = "";
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(strings[132], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1866133183:
			if (!s6.equals(strings[47]))
				break;
			s4 = "";
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(strings[17], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 149755244:
			if (!s6.equals(strings[112]))
				break;
			s4 = strings[2];
			s1 = ItemRules.formatChannel(item.getChannelName());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 2107613:
			if (!s6.equals(strings[12]))
				break;
			s4 = strings[147];
			s1 = ItemRules.formatOrientation(item.getOrientation());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 307391947:
			if (!s6.equals(strings[99]))
				break;
			s4 = Messages.get(strings[96], new Object[0]);
			s1 = ItemRules.formatItem(item);
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 68378:
			if (!s6.equals(strings[165]))
				break;
			s4 = strings[7];
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 2107620:
			if (!s6.equals(strings[125]))
				break;
			s4 = strings[151];
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 68371:
			if (!s6.equals(strings[55]))
				break;
			s4 = strings[135];
			s1 = ItemRules.formatOrientation(item.getOrientation());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 68379:
			if (!s6.equals(strings[51]))
				break;
			s4 = strings[139];
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1866133176:
			if (!s6.equals(strings[166]))
				break;
			s4 = "";
			s1 = ItemRules.formatOrientation(item.getOrientation());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(strings[131], i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case -140825662:
			if (!s6.equals(strings[95]))
				break;
			s4 = Messages.get(strings[115], new Object[0]);
			s1 = ItemRules.getPrecisionText();
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			// These two cases pass false as the last Designator flag for the lookup; the other
			// cases pass true.
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, false));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case -70627923:
			if (!s6.equals(strings[62]))
				break;
			s4 = Messages.get(strings[69], new Object[0]);
			s1 = ItemRules.getToleranceText();
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, false));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 2107621:
			if (!s6.equals(strings[42]))
				break;
			s4 = strings[129];
			s1 = ItemRules.formatSize(item.getSizeLabel());
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		case 1129361141:
			if (!s6.equals(strings[94]))
				break;
			s4 = Messages.get(strings[153], new Object[0]);
			s1 = ItemRules.formatItem(item);
			s1 = (!"".equals(s1) && s1 != null ? (new StringBuilder()).append(s5).append(s1).append("").toString() : "");
			s2 = " ";
			s3 = item.lookup(Designator.buildKey(s, i, j, false, false, false, false, true));
			k = item.getIndex(Designator.buildBaseKey(s, i, j));
			break;

		// Unmatched keys keep every text null and k at -1.
		default:
			break;
		}
		// Same mapping as buildRowsForType: 1 gives ok, 0 gives error, anything else no icon.
		imageicon = (k == 1 ? okIcon : (k == 0 ? errorIcon : noIcon));
		enablesLabel = createLabel(s4, true);
		// The first four cells share one constraint entry and the status cell uses another,
		// matching the header row of buildAttributeRows.
		jpanel.add(enablesLabel, strings[86]);
		prereqsLabel = createLabel(s1, false);
		jpanel.add(prereqsLabel, strings[86]);
		prereqsLabel = createLabel(s2, false);
		jpanel.add(prereqsLabel, strings[86]);
		prereqsLabel = createLabel(s3, false);
		jpanel.add(prereqsLabel, strings[86]);
		iconLabel = createLabel("", false);
		if (imageicon != noIcon)
			iconLabel.setIcon(imageicon);
		jpanel.add(iconLabel, strings[84]);
		return jpanel;
	}

	/**
	 * Table cell: centred text, light gray border, white opaque background, bold when flag is
	 * true.
	 */
	private JLabel createLabel(String s, boolean flag)
	{
		JLabel columnLabel = new JLabel();
		columnLabel.setText(s);
		columnLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		columnLabel.setHorizontalAlignment(0);
		if (flag)
		{
			makeBold(columnLabel);
		}
		columnLabel.setOpaque(true);
		columnLabel.setBackground(Color.white);
		return columnLabel;
	}

	/**
	 * OR with 1 (Font.BOLD) sets bold and keeps italic, so a second call changes nothing; compare
	 * the toggling XOR in styleHeaderLabel.
	 */
	private void makeBold(JLabel label)
	{
		Font font = label.getFont();
		label.setFont(font.deriveFont(font.getStyle() | 1));
	}

	/**
	 * Rebuilds contentPanel from item and the owner's mode. The order matters: contents are
	 * cleared and the layout reset first, the icon fields are updated before any row set reads
	 * them, and the requirement table comes after the summary rows so it appears below them. No
	 * try block here, so failures reach the caller.
	 */
	final void rebuild()
	{
		String[] sharedStrings = ToolbarPanel2.getSharedStrings();
		if (owner == null)
			return;
		// removeAll drops the old rows; revalidate and repaint make the emptied panel lay out and
		// draw again.
		contentPanel.removeAll();
		contentPanel.revalidate();
		contentPanel.repaint();
		// A new MigLayout each time discards the constraints held for the removed components.
		contentPanel.setLayout(new MigLayout(strings[16], strings[81], strings[100]));
		// The mode is read once and passed to every item query below.
		int i = owner.getMode();
		typeLabel = (i == 2 ? strings[87] : strings[40]);
		if (item == null)
			return;
		String s = item.getKey();
		// An item not visible in this mode gets noIcon, so its status row shows no icon.
		statusIcon = item.isVisible(i) ? okIcon : noIcon;
		// State 1 shows onIcon and sets the visibility icon from validate (1 gives warning, 0
		// gives error); state 0 shows offIcon. Any other state, or a validate result other than 0
		// or 1, keeps the icons from the previous rebuild.
		switch (item.getState())
		{
		case 1:
			modeIcon = onIcon;
			// validate is called anew in each test instead of being stored once.
			if (item.validate() == 1)
			{
				visibilityIcon = warningIcon;
				// without shared strings the validation is checked a second time
				if (sharedStrings == null && item.validate() == 0)
					visibilityIcon = errorIcon;
			}
			else
			if (item.validate() == 0)
			{
				visibilityIcon = errorIcon;
			}
			break;

		case 0:
			modeIcon = offIcon;
			break;
		}
		// Phase 1 gives ok and 0 gives error; any other value keeps the previous lockIcon.
		switch (item.getPhase(i))
		{
		case 1:
			lockIcon = okIcon;
			break;

		case 0:
			lockIcon = errorIcon;
			break;
		}
		// Setting 1 gives ok; every other value, -1 for example, gives errorIcon.
		switch (item.getSetting(strings[92]))
		{
		case 1:
			flagIcon = okIcon;
			// without shared strings this falls through to the error icon
			if (sharedStrings != null)
				break;

		default:
			flagIcon = errorIcon;
			break;
		}
		String s1 = s;
		// 6 means no known key; the switch below sets 0 to 5 only on an exact, case-sensitive
		// match, unlike the ignore-case test in buildAttributeRows.
		int kind = 6;
		switch (s1.hashCode())
		{
		case 93087508:
			if (s1.equals(strings[105]))
				kind = 0;
			break;

		case 2507666:
			if (s1.equals(strings[29]))
				kind = 1;
			break;

		case 1347703757:
			if (s1.equals(strings[124]))
				kind = 2;
			break;

		case -1812257982:
			if (s1.equals(strings[58]))
				kind = 3;
			break;

		case -1846435544:
			if (s1.equals(strings[30]))
				kind = 4;
			break;

		case -1103457724:
			if (s1.equals(strings[146]))
				kind = 5;
			break;

		default:
			break;
		}
		// without shared strings each row builder falls through to the next one
		switch (kind)
		{
		case 0:
			addSummaryRows();
			if (sharedStrings != null)
				break;

		case 1:
			addSiteRows();
			if (sharedStrings != null)
				break;

		// Kinds 2 and 3 share addLabelRows.
		case 2:
			addLabelRows();
			if (sharedStrings != null)
				break;

		case 3:
			addLabelRows();
			if (sharedStrings != null)
				break;

		case 4:
			addMatrixRows();
			if (sharedStrings != null)
				break;

		case 5:
			addPointRows();
			if (sharedStrings != null)
				break;

		// An unknown key shows a single row with an empty key cell and a translated message, and
		// still gets the requirement table below.
		default:
			addRow("", Messages.get(strings[45], new Object[0]));
			break;
		}
		// The mode is passed as i and -1 as j for every rule row.
		buildAttributeRows(i, -1);
		// Only a container that is a ConvexShape with the matching shape type adds the bold id row
		// (item id, separator entry, container id) and the type table.
		DocumentSession container = ItemRules.getContainer(item);
		if (container != null && (container instanceof ConvexShape) && strings[117].equals(container.getShapeType()))
		{
			addBoldRow(Messages.get(strings[142], new Object[0]), (new StringBuilder()).append(item.getId()).append(strings[116]).append(container.getId()).toString(), true);
			buildHeaderRows(contentPanel);
		}
	}

	/**
	 * Turns model change events into rebuilds: the ordinal of the event kind is mapped through
	 * getEventKindOrdinals, and only the numbers listed react. All others, including kinds missing
	 * from the table, which map to 0, return without work.
	 */
	@Override
	public void onModelChanged(ChangeEvent changeevent)
	{
		String[] sharedStrings = ToolbarPanel2.getSharedStrings();
		switch (getEventKindOrdinals()[changeevent.getKind().ordinal()])
		{
		default:
			return;

		// Through the table these numbers are SRC_LOCATOR_NAME_MODIFIED, NAME_MODIFIED,
		// ITEM_GROUP_MODIFIED, COMMENTS_MODIFIED, HYPERLINK_MODIFIED and CREATE_MODE_TERMINATED.
		case 4:
		case 9:
		case 10:
		case 11:
		case 12:
		case 22:
			rebuild();
			break;

		// STRUCTURE_MODIFIED and MATRIX_MODIFIED rebuild only when isCleared returns false.
		case 15:
		case 28:
			if (changeevent.isCleared())
				return;
			rebuild();
			// without shared strings the panel is rebuilt a second time
			if (sharedStrings != null)
				return;
			rebuild();
			break;
		}
	}

	/**
	 * Cache of the ordinal table; volatile, so a thread that sees the reference also sees the
	 * filled array. Two threads may both build it, which only repeats identical work.
	 */
	private static volatile int[] eventKindOrdinals;

	/**
	 * Lazily builds an array indexed by ChangeKind ordinal whose values are the case numbers used
	 * in onModelChanged. Each store sits in its own try, so a constant absent from the ChangeKind
	 * class loaded at run time just leaves its slot at 0, which onModelChanged ignores.
	 */
	static int[] getEventKindOrdinals()
	{
		int[] cached = eventKindOrdinals;
		if (cached != null) return cached;
		// Sized from values() at run time, so every current ordinal has a slot.
		int[] ordinals = new int[ChangeKind.values().length];
		try { ordinals[ChangeKind.APPEARANCE_MODIFIED.ordinal()] = 17; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.ATTACHED_FILE_MODIFIED.ordinal()] = 23; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.COMMENTS_MODIFIED.ordinal()] = 11; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.CONSTITUANT_MODIFIED.ordinal()] = 14;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.CREATE_MODE_TERMINATED.ordinal()] = 22; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.CREATOR_ID_MODIFIED.ordinal()] = 7; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.DATE_LAST_MODIFIED.ordinal()] = 8; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.DISPLAY_DISTANCE_THRESHOLD_MODIFIED.ordinal()] = 25; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.DISPLAY_OVERLAY_COMMENTS_MODIFIED.ordinal()] = 27; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.DISPLAY_OVERLAY_NAME_MODIFIED.ordinal()] = 26; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.DRAWN_ON_3D_MODIFIED.ordinal()] = 24;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.DRAWN_ON_POV_MODIFIED.ordinal()] = 2; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.DRAWN_ON_TOP_VIEW_MODIFIED.ordinal()] = 1; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUPS_REMOVED.ordinal()] = 45; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_ACTIVE_MODIFIED.ordinal()] = 41; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_ADDED.ordinal()] = 37; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_COLOR_MODIFIED.ordinal()] = 42;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_DRAWN_MODIFIED.ordinal()] = 43; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_MODIFIED.ordinal()] = 39; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_MODIFIED_LIGHT.ordinal()] = 44;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_REMOVED.ordinal()] = 38;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.GROUP_SELECTION_MODIFIED.ordinal()] = 40; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.HYPERLINK_MODIFIED.ordinal()] = 12; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.IS_PICKING_CONTRIBUTOR_MODIFIED.ordinal()] = 3;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.ITEM_ADDED.ordinal()] = 33; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.ITEM_DELETED.ordinal()] = 19; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.ITEM_GROUP_MODIFIED.ordinal()] = 10; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.ITEM_MODIFIED.ordinal()] = 36; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.ITEM_MOVED.ordinal()] = 35; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.ITEM_REMOVED.ordinal()] = 34;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.MATRIX_MODIFIED.ordinal()] = 28;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.METADATA_SET_MODIFIED.ordinal()] = 29;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.NAME_MODIFIED.ordinal()] = 9; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.PICKING_CONTRIBUTOR_MODIFIED.ordinal()] = 16; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.RECALCULATE_OVERLAY_SHAPE.ordinal()] = 31; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.RECALCULATE_SHAPE.ordinal()] = 30; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.SELECTED_VERTEX_INDEX_MODIFIED.ordinal()] = 13; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.SITE_STRUCTURE_NODE_PATH_MODIFIED.ordinal()] = 5;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.SPECIFIC_DATA_MODIFIED.ordinal()] = 32;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.SRC_LOCATOR_ACQUISITION_KEY_MODIFIED.ordinal()] = 6;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.SRC_LOCATOR_NAME_MODIFIED.ordinal()] = 4; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.STRUCTURE_MODIFIED.ordinal()] = 15;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.STRUCTURE_RESET.ordinal()] = 46; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.TRANSPARENCY_MODIFIED.ordinal()] = 18; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.UNDEFINED.ordinal()] = 47; } catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.VERTEX_INSERTED.ordinal()] = 20;} catch (NoSuchFieldError exception) { }
		try { ordinals[ChangeKind.VERTEX_REMOVED.ordinal()] = 21; } catch (NoSuchFieldError exception) { }
		// Published only after every slot is written.
		eventKindOrdinals = ordinals;
		return ordinals;
	}

	/**
	 * Row labels, message keys, property keys and layout constraints used throughout the class,
	 * looked up by position; filled once by the static initializer.
	 */
	private static final String strings[];
	// decodes the packed string table: two blocks of length-prefixed chunks, each with its own key
	static
	{
		// 171 slots shared by both blocks; count carries on from the first block into the second.
		String as[] = new String[171];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Length of the first chunk; each later length is the char stored right after the previous
		// chunk.
		char chunkLength = '%';
		int index = -1;
		while (true)
		{
			// Steps over the length char to the start of the chunk; on the first pass this moves
			// from -1 to 0.
			index++;
			as[count++] = decode(packed.substring(index, index + chunkLength), 68);
			index += chunkLength;
			// Stops when the chunk reaches the end of the packed text; otherwise the char at index
			// is the next chunk length.
			if (index >= packedLength)
				break;
			chunkLength = packed.charAt(index);
		}
		packed = "";
		packedLength = "".length();
		// The second block has its own first length and uses key 46 instead of 68.
		chunkLength = '!';
		index = -1;
		while (true)
		{
			index++;
			as[count++] = decode(packed.substring(index, index + chunkLength), 46);
			index += chunkLength;
			if (index >= packedLength)
				break;
			chunkLength = packed.charAt(index);
		}
		strings = as;
		// Set after strings, so the table is complete when it is read.
		defaultTitle = strings[110];
	}

	/**
	 * Reverses a per-character XOR: each char is XORed with key ^ mask, where mask cycles through
	 * seven fixed values by position, so position 8 uses the same mask as position 1. Applying it
	 * twice with the same key returns the input.
	 */
	private static String decode(String chunk, int key)
	{
		char ac[] = chunk.toCharArray();
		int pos = 0;
		do
		{
			int mask;
			switch (pos % 7)
			{
			case 0:
				mask = 56;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 75;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 55;
				break;
			default:
				mask = 65;
				break;
			}
			// For example, key 68 at position 1 (mask 116) XORs the char with 68 ^ 116 = 48.
			ac[pos] = (char)(ac[pos] ^ (key ^ mask));
			pos++;
		}
		while (pos < ac.length);
		// intern returns the pooled instance, so equal table entries are the same object.
		return new String(ac).intern();
	}
}
