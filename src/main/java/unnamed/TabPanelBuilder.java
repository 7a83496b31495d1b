/*
 * Builds a Swing container that shows one or more panels as tabs, and reads display options from a
 * PropertyMap. The first addTab call lazily creates a JTabbedPane inside the outer panel, and each
 * added panel becomes the current panel. collapseSingleTab can later swap a one-tab pane for its
 * panel, and getComponent returns whichever of the two is in use. The static helpers build keys
 * from a prefix taken from a string table plus an optional qualifier suffix. The array, list and
 * properties lookups fall back to an unqualified key. The static initializer fills that table
 * before any constant or helper reads it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabPanelBuilder {
	public static final String arrayKeyPrefix;
	public static final String fallbackKey;
	public static final String splitKeyPrefix;
	public static final String listKeyPrefix;
	public static final String defaultName;
	
	public static final int defaultFontSize = 18;
	
	public static Color successColor;
	
	protected static final String[] defaultHeaders;
	
	protected JPanel panel;
	/**
	 * Stays null until the first tab is added, and is set back to null by collapseSingleTab, so
	 * the next addTab builds a fresh pane.
	 */
	protected JTabbedPane tabbedPane = null;
	/**
	 * Holds the panel passed to the latest addTab call, so collapseSingleTab can re-add it
	 * directly to the outer panel.
	 */
	private JPanel currentPanel = null;
	
	public TabPanelBuilder(final JPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Has PanelFactory create the panel from the source, a LayoutBuilder made of three table
	 * entries, and the default headers, then registers it under the source's name, icon and
	 * description. The panel is returned so the caller can keep filling it.
	 */
	public JPanel addSourceTab(final TabSource tabSource, final PropertyMap attributes, final PanelFactory panelFactory) {
		final JPanel panel = PanelFactory.createPanel(tabSource, attributes, panelFactory,
				new LayoutBuilder(TabPanelBuilder.strings[13], TabPanelBuilder.strings[15], TabPanelBuilder.strings[7]), TabPanelBuilder.defaultHeaders);
		this.addTab(panel, tabSource.getName(), tabSource.getIcon(), tabSource.getDescription());
		return panel;
	}
	
	/**
	 * The pane is added to the outer panel only once. currentPanel tracks each new tab, so it
	 * always names the most recent one.
	 */
	public void addTab(final JPanel panel, final String name, final Icon icon, final String description) {
		if (this.tabbedPane == null) {
			this.tabbedPane = new JTabbedPane();
			this.panel.add(this.tabbedPane);
		}
		this.currentPanel = panel;
		this.tabbedPane.addTab(name, icon, panel, description);
	}
	
	/**
	 * Info tabs get no icon and an empty BorderLayout panel for the caller to fill.
	 */
	public JPanel addInfoTab(final TabInfo tabInfo) {
		final JPanel panel = new JPanel(new BorderLayout());
		this.addTab(panel, tabInfo.getName(), null, tabInfo.getDescription());
		return panel;
	}
	
	/** Replaces the tabbed pane by its only panel when no more than one tab is present. */
	public void collapseSingleTab() {
		// The pane is detached from the outer panel and its tab removed before the panel is added
		// straight to the outer panel.
		if (this.getCurrentPanel() != null && this.tabbedPane != null && this.tabbedPane.getTabCount() <= 1) {
			this.panel.remove(this.tabbedPane);
			this.tabbedPane.removeTabAt(0);
			this.tabbedPane = null;
			this.panel.add(this.getCurrentPanel());
		}
	}
	
	/**
	 * Qualified keys for array, name, split and list are built. Matching source values are parsed
	 * into the target, or into a new map when the target is null. A given target is modified in
	 * place and returned.
	 */
	public static PropertyMap copyOptions(final PropertyMap propertyMap, final PropertyMap propertyMap2, final String qualifier) {
		final String suffix = Checks.isEmpty(qualifier) ? "" : ("" + qualifier);
		final String arrayKey = TabPanelBuilder.strings[0] + suffix;
		final String nameKey = TabPanelBuilder.strings[10] + suffix;
		final String splitKey = TabPanelBuilder.strings[2] + suffix;
		final String listKey = TabPanelBuilder.strings[11] + suffix;
		final PropertyMap options = (propertyMap2 == null) ? new PropertyMap() : propertyMap2;
		if (propertyMap.containsKey(arrayKey)) {
			// split("") breaks the value into single characters, so "abc" is stored as
			// {"a","b","c"}.
			options.put(arrayKey, ((String)propertyMap.get(arrayKey)).split(""));
		}
		if (propertyMap.containsKey(splitKey)) {
			final String splitValue = (String)propertyMap.get(splitKey);
			if (splitValue != null) {
				options.put(splitKey, ValueParser.parseSplitValue(splitValue));
			}
		}
		if (propertyMap.containsKey(listKey)) {
			options.put(listKey, ValueParser.parseListValue((String)propertyMap.get(listKey)));
		}
		if (propertyMap.containsKey(nameKey)) {
			// The stored name value itself becomes the key, mapped to the suffix.
			options.put((String)propertyMap.get(nameKey), suffix);
		}
		return options;
	}
	
	public static String[] getArray(final PropertyMap propertyMap, final String qualifier) {
		if (propertyMap == null) {
			return null;
		}
		// A missing or null qualified entry falls through to the shared unqualified entry.
		String[] array = (String[])propertyMap.get(TabPanelBuilder.strings[12] + (Checks.isEmpty(qualifier) ? "" : ("" + qualifier)));
		if (array == null) {
			array = (String[])propertyMap.get(TabPanelBuilder.strings[3]);
		}
		return array;
	}
	
	public static List<PropertyMap> getList(final PropertyMap propertyMap, final String qualifier) {
		if (propertyMap == null) {
			return null;
		}
		List<PropertyMap> list = (List<PropertyMap>)propertyMap.get(TabPanelBuilder.strings[8] + (Checks.isEmpty(qualifier) ? "" : ("" + qualifier)));
		if (list == null) {
			list = (List<PropertyMap>)propertyMap.get(TabPanelBuilder.strings[16]);
		}
		return list;
	}
	
	public static PropertyMap getProperties(final PropertyMap propertyMap, final String qualifier) {
		if (propertyMap == null) {
			return null;
		}
		PropertyMap propertyMap2 = (PropertyMap)propertyMap.get(TabPanelBuilder.strings[9] + (Checks.isEmpty(qualifier) ? "" : ("" + qualifier)));
		if (propertyMap2 == null) {
			propertyMap2 = (PropertyMap)propertyMap.get(TabPanelBuilder.strings[22]);
		}
		return propertyMap2;
	}
	
	public static String getValue(final PropertyMap propertyMap, final String qualifier) {
		// Unlike the nearby getters, this lookup has no fallback key.
		return (String)propertyMap.get(TabPanelBuilder.strings[17] + (Checks.isEmpty(qualifier) ? "" : ("" + qualifier)));
	}
	
	/**
	 * Returns 18 when the map is null or the key is absent; a stored "24" yields 24.
	 * Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	public static int getFontSize(final PropertyMap propertyMap, final String qualifier) {
		if (propertyMap == null) {
			return 18;
		}
		final String suffix = Checks.isEmpty(qualifier) ? "" : ("" + qualifier);
		final String key = TabPanelBuilder.strings[21] + suffix;
		if (propertyMap.containsKey(key)) {
			return Integer.parseInt((String)propertyMap.get(key));
		}
		return 18;
	}
	
	public static boolean isShown(final PropertyMap propertyMap, final String qualifier) {
		if (propertyMap == null) {
			return true;
		}
		final String suffix = Checks.isEmpty(qualifier) ? "" : ("" + qualifier);
		final String key = TabPanelBuilder.strings[18] + suffix;
		// Shown unless the key is present and its value matches table entry 19, ignoring case.
		return !propertyMap.containsKey(key) || !((String)propertyMap.get(key)).equalsIgnoreCase(TabPanelBuilder.strings[19]);
	}
	
	public static String getLabel(final PropertyMap propertyMap, final String qualifier) {
		if (propertyMap == null) {
			return null;
		}
		final String suffix = Checks.isEmpty(qualifier) ? "" : ("" + qualifier);
		return (String)propertyMap.get(TabPanelBuilder.strings[4] + suffix);
	}
	
	public JPanel getCurrentPanel() {
		return this.currentPanel;
	}
	
	/**
	 * Returns the pane while tabs exist, the single panel after a collapse, and null before any
	 * tab is added.
	 */
	public Component getComponent() {
		if (this.tabbedPane != null) {
			return this.tabbedPane;
		}
		return this.currentPanel;
	}
	
	private static final String[] strings;
	
	/**
	 * Decodes one segment of the string table. Every chunk after the first is
	 * preceded by a character holding its length.
	 */
	private static int decodeSegment(final String data, final int firstLength, final int key, final String[] target, int count) {
		int chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			// Each chunk becomes one table entry. Every character is XORed with the key combined
			// with a mask picked by its index modulo 7.
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 67;
						break;
					default:
						mask = 1;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= data.length()) {
				return count;
			}
			// The character after a chunk gives the next chunk's length. Decoding stops once the
			// position reaches the end of the data.
			chunkLength = data.charAt(position);
		}
	}
	
	static {
		// The second segment continues filling the table at the count returned by the first,
		// giving 23 entries in all. The table must be assigned before the constants below read
		// from it.
		final String[] decoded = new String[23];
		int count = decodeSegment("", '\u0015', 53, decoded, 0);
		decodeSegment("", '\t', 28, decoded, count);
		strings = decoded;
		arrayKeyPrefix = TabPanelBuilder.strings[12];
		listKeyPrefix = TabPanelBuilder.strings[11];
		fallbackKey = TabPanelBuilder.strings[20];
		defaultName = TabPanelBuilder.strings[6];
		splitKeyPrefix = TabPanelBuilder.strings[2];
		// The colour is a darker green, with half-intensity green and no red or blue.
		TabPanelBuilder.successColor = new Color(0.0f, 0.5f, 0.0f);
		defaultHeaders = new String[] { TabPanelBuilder.strings[14], TabPanelBuilder.strings[1], TabPanelBuilder.strings[5] };
	}
}
