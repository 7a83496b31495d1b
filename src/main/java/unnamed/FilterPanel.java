/*
 * Search box that turns typed text into an OR chain of conditions over configurable fields and
 * passes it to registered TargetListeners. The constructor parses each filter spec into a
 * PropertyMap, then builds the text field, a hidden panel with one checkbox per spec that a toggle
 * button shows or hides, and a clear button. onInputEdited builds the condition chain through
 * applyFilter, switches the field to its active style on the first effective edit, binds Escape
 * and enables the clear button. reset, reached from Escape and from the clear button, undoes all
 * of that and sends every listener a detach. String constants come from the static table decoded
 * in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel {
	private final static Font inputFont;
	private final static String valueKey;
	private final static String typeKey;
	private final static String iconKey;
	private final static String hintKey;
	private final static String componentKey;
	private final static String iconNameKey;
	App host;
	JTextField searchField;
	/**
	 * Acts as a placeholder: the field holds this text when idle, and input equal to it counts as
	 * no query.
	 */
	String emptyText = Messages.get(strings[28], new Object[0]);
	Color color = null;
	private Color idleColor;
	private Color activeColor;
	/**
	 * True from the first effective edit until reset; it makes the style switch and the Escape
	 * binding happen once.
	 */
	private boolean modified;
	/**
	 * One map per spec, in spec order; checkbox i belongs to map i.
	 */
	private ArrayList<PropertyMap> filters;
	private JButton clearButton;
	private final EventListenerList listeners;
	/**
	 * Null or empty means every checkbox starts selected.
	 */
	private String[] selectedValues;
	/**
	 * Bound only while modified. It reads searchField, which exists by the time the action can
	 * run.
	 */
	ActionListener escapeAction;

	/**
	 * EventListenerList accepts duplicates, so an identity scan keeps each listener to one entry.
	 */
	public void addListener(TargetListener targetlistener) {
		TargetListener[] targetlisteners = listeners.getListeners(TargetListener.class);
		boolean flag = false;
		for(int i = 0, j = targetlisteners.length; i < j; i++) {
			if(targetlisteners[i] == targetlistener) {
				flag = true;
				break;
			}
		}
		if(!flag)
			listeners.add(TargetListener.class, targetlistener);
	}

	public void removeListener(TargetListener targetlistener) {
		listeners.remove(TargetListener.class, targetlistener);
	}

	public TargetListener[] getListeners() {
		return listeners.getListeners(TargetListener.class);
	}

	private void unbindEscape() {
		KeyStroke es_key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		unregisterKeyboardAction(es_key);
	}

	private void bindEscape() {
		KeyStroke es_key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works anywhere in the window, not only
		// in the field.
		registerKeyboardAction(escapeAction, es_key, 2);
	}

	public FilterPanel(App app, String filterSpecs[]) {
		// With no preselection, every checkbox starts selected.
		this(app, filterSpecs, null);
	}

	public FilterPanel(App app, String filterSpecs[], String preselected[]) {
		idleColor = Color.GRAY;
		activeColor = Color.BLUE;
		modified = false;
		filters = null;
		listeners = new EventListenerList();
		selectedValues = null;
		escapeAction = e -> {
			if(!searchField.getText().equals(emptyText)) {
				reset();
				searchField.setText(emptyText);
			}
			// host.onEscape runs on every Escape, even when the field already shows the
			// placeholder.
			if(host != null) {
				host.onEscape();
			}
		};
		host = app;
		// filters and selectedValues must be set before buildLayout, because addOptionsPanel reads
		// both.
		filters = parseFilters(filterSpecs);
		selectedValues = preselected;
		buildLayout();
	}

	/**
	 * Each spec is split into entries and each entry into a key and a value; entries that do not
	 * split into exactly two parts are skipped. Recognized keys set the label (looked up through
	 * Messages), the type, the operator or the match mode, and unknown keys are logged. Every spec
	 * yields one map, even an empty one. filterSpecs must be non-null.
	 */
	private static ArrayList<PropertyMap> parseFilters(String[] filterSpecs) {
		ArrayList<PropertyMap> arraylist = new ArrayList<>();
		for(int i = 0; i < filterSpecs.length; i++) {
			String entries[] = filterSpecs[i].trim().split("");
			PropertyMap propertyMap = new PropertyMap();
			for(int j = 0, j1 = entries.length; j < j1; j++) {
				String pair[] = entries[j].trim().split("");
				if(pair.length == 2) {
					String s = pair[0].trim();
					String s1 = pair[1].trim();
					if(s.equals(strings[21])) {
						String label = Messages.get((new StringBuilder(strings[6])).append(s1).toString(), new Object[0]);
						if(label.startsWith(""))
							label = s1;
						propertyMap.put(strings[32], label);
					} else if(s.equals(strings[12])) {
						propertyMap.put(strings[15], s1);
					} else if(s.equals(strings[11])) {
						propertyMap.put(strings[9], Condition.parseOperator(s1));
					} else if(s.equals(strings[40])) {
						propertyMap.put(strings[39], Condition.parseMode(s1));
					} else {
						Log.logger.warn(strings[25], s);
					}
				}
			}

			arraylist.add(propertyMap);
		}

		return arraylist;
	}

	private void buildLayout() {
		setLayout(new MigLayout(strings[29], strings[26], strings[19]));
		JPanel jpanel = new JPanel();
		// The inner row holds the text field, the toggle and the clear button, in that order; the
		// options panel goes on the outer panel instead.
		add(jpanel, strings[27]);
		jpanel.setLayout(new MigLayout(strings[23], strings[0], strings[10]));
		addTextField(jpanel);
		addOptionsPanel(jpanel);
		addClearButton(jpanel);
	}

	private void addTextField(JPanel jpanel) {
		searchField = new JTextField();
		searchField.setFont(FilterPanel.inputFont);
		searchField.setText(emptyText);
		searchField.setForeground(idleColor);
		jpanel.add(searchField, strings[36]);
		searchField.setColumns(10);
		searchField.addFocusListener(createFocusListener());
		searchField.addKeyListener(new FilterKeyListener(this));
	}

	private FocusAdapter createFocusListener() {
		return new FilterFocusListener(this);
	}

	/**
	 * The button is disabled until the first effective edit. A click resets the filter and
	 * restores the placeholder and the idle colour.
	 */
	private void addClearButton(JPanel jpanel) {
		clearButton = new JButton();
		clearButton.setFocusPainted(false);
		clearButton.setIcon(IconLoader.load(strings[2], strings[37], 12));
		clearButton.setEnabled(false);
		clearButton.addActionListener(e -> {
			reset();
			searchField.setText(emptyText);
			searchField.setForeground(idleColor);
		});
		jpanel.add(clearButton, strings[3]);
	}

	/**
	 * Each checkbox is stored back into its map under componentKey, and toggling one reruns
	 * onInputEdited. The layout constraint is prefix + index + suffix, and i++ runs after use, so
	 * the first box gets index 0.
	 */
	private void addOptionsPanel(JPanel jpanel) {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(null);
		optionsPanel.setVisible(false);
		optionsPanel.setLayout(new MigLayout("", strings[30], strings[33]));
		add(optionsPanel, strings[38]);
		JCheckBox checkBoxes[] = new JCheckBox[filters.size()];
		int i = 0;
		for(Iterator<PropertyMap> iterator = filters.iterator(); iterator.hasNext();) {
			PropertyMap propertyMap = iterator.next();
			String text = (String) propertyMap.get(strings[16]);
			String preSelected = (String) propertyMap.get(typeKey);
			checkBoxes[i] = new JCheckBox(text);
			propertyMap.put(componentKey, checkBoxes[i]);
			checkBoxes[i].addActionListener(e -> onInputEdited());
			checkBoxes[i].setSelected(isPreselected(preSelected));
			optionsPanel.add(checkBoxes[i], (new StringBuilder(strings[24])).append(i++).append(strings[14]).toString());
		}

		JToggleButton toggleButton = new JToggleButton();
		toggleButton.setFocusPainted(false);
		toggleButton.setIcon(IconLoader.load(strings[20], strings[22], 12));
		toggleButton.setRolloverIcon(IconLoader.load(strings[20], strings[7], 12));
		toggleButton.setSelectedIcon(IconLoader.load(strings[20], strings[31], 12));
		toggleButton.addActionListener(e -> optionsPanel.setVisible(toggleButton.isSelected()));
		jpanel.add(toggleButton, strings[1]);
	}

	/**
	 * With selectedValues {"a","b"}, a spec typed "b" starts checked and one typed "c" starts
	 * unchecked. When Lists.isEmpty reports selectedValues empty, every box is checked.
	 */
	private boolean isPreselected(String s) {
		if(Lists.isEmpty(selectedValues))
			return true;
		return Arrays.asList(selectedValues).indexOf(s) != -1;
	}

	/**
	 * The query is trimmed before filtering. host.refresh(null) runs on every effective edit, not
	 * only the first.
	 */
	final void onInputEdited() {
		if(!searchField.getText().equals(emptyText)) {
			applyFilter(searchField.getText().trim());
			if(!modified) {
				searchField.setForeground(activeColor);
				searchField.setFont(new Font(strings[17], Font.BOLD, 11));
				modified = true;
				bindEscape();
				clearButton.setEnabled(true);
			}
			if(host != null)
				host.refresh(null);
		}
	}

	/**
	 * Sends listeners a detach, restores the idle style and placeholder and unbinds Escape;
	 * checkbox states are left as they are. Cursor(0) is Cursor.DEFAULT_CURSOR, set on the host's
	 * root component and on this panel.
	 */
	public void reset() {
		clearFilter();
		modified = false;
		searchField.setText(emptyText);
		unbindEscape();
		clearButton.setEnabled(false);
		searchField.setForeground(idleColor);
		searchField.setFont(FilterPanel.inputFont);
		Cursor cursor = new Cursor(0);
		if(host != null && host.getRootComponent() != null)
			host.getRootComponent().setCursor(cursor);
		setCursor(cursor);
	}

	/**
	 * For each checked filter, in order, a condition is built from the filter's field, operator,
	 * match mode and the query, and the conditions are joined by OR onto the previous node.
	 * Example: with three filters where the first and third are checked, the chain is n1 OR n3 and
	 * firstNode is n1. An empty query or no checked box leaves firstNode null, which is still sent
	 * on.
	 */
	private void applyFilter(String s) {
		ConditionNode firstNode = null;
		ConditionNode lastNode = null;
		if(!Lists.isNullOrEmpty(s)) {
			for(Iterator<PropertyMap> iterator = filters.iterator(); iterator.hasNext();) {
				PropertyMap propertyMap = iterator.next();
				String field = (String) propertyMap.get(strings[18]);
				Operator operator = (Operator) propertyMap.get(strings[13]);
				MatchMode mode = (MatchMode) propertyMap.get(strings[5]);
				JCheckBox jcheckbox = (JCheckBox) propertyMap.get(strings[8]);
				if(jcheckbox == null || !jcheckbox.isSelected())
					continue;
				ConditionNode node = new ConditionNode(new Condition(field, operator, s, mode));
				if(firstNode == null) {
					firstNode = node;
					lastNode = firstNode;
					continue;
				}
				lastNode.append(node, LogicalOperator.L_OR);
				lastNode = node;
			}

		}
		TargetHolder targetholder = null;
		TargetListener targetlisteners[];
		for(int i = 0, j = (targetlisteners = getListeners()).length; i < j; i++) {
			TargetListener listener = targetlisteners[i];
			// The holder is built lazily and shared by all listeners; with no listeners, none is
			// built.
			if(targetholder == null) {
				PropertyMap holderProperties = new PropertyMap();
				holderProperties.put(strings[34], firstNode);
				targetholder = new TargetHolder(holderProperties);
			}
			listener.onAttached(targetholder);
		}

	}

	private void clearFilter() {
		TargetHolder holder = null;
		TargetListener targetListeners[];
		for(int i = 0, j = (targetListeners = getListeners()).length; i < j; i++) {
			TargetListener targetListener = targetListeners[i];
			// One holder with null properties is shared by every listener.
			if(holder == null)
				holder = new TargetHolder(null);
			targetListener.onDetached(holder);
		}

	}

	public void enableEditing() {
		searchField.setEditable(true);
	}

	public void disableEditing() {
		searchField.setEditable(false);
	}


	private static int[] guard;
	/**
	 * Both decoding loops fill this table, continuing the same index.
	 */
	private static final String[] strings = new String[41];
	
	public static void setGuard(int[] guard) {
		FilterPanel.guard = guard;
	}

	public static int[] getGuard() {
		return guard;
	}
	
	// Decodes the string table: two encoded blocks, each split into length-prefixed segments.
	static {
		setGuard(null);
		// The first block starts with a segment length of 25 and key 28; segments chain through
		// length chars as in BaseFilterPanel.
		int ostatok = 25;
		int currentIndex = 0;
		int charIndex = -1;
		String workingCopy = "";
		int sourceLength = workingCopy.length();
		int key = 28;
		while(true) {
			String currentString = workingCopy.substring(charIndex += 1, charIndex + ostatok);
			char[] decrypted = currentString.toCharArray();
			int i = 0;
			do {
				// The per-position masks cycle every seven chars and combine with the block's key.
				switch(i % 7) {
					case 0: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x72));
						break;
					}
					case 1: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x55));
						break;
					}
					case 2: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x7d));
						break;
					}
					case 3: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x9));
						break;
					}
					case 4: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x32));
						break;
					}
					case 5: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x6c));
						break;
					}
					default: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x14));
					}
				}
				i++;
			} while(i < decrypted.length);
			String decryptedString = new String(decrypted).intern();
			strings[currentIndex++] = decryptedString;
			charIndex += ostatok;
			if(charIndex < sourceLength) {
				ostatok = workingCopy.charAt(charIndex);
			} else {
				break;
			}
		}
		// currentIndex is not reset, so the second block's entries follow the first block's in the
		// table.
		ostatok = 9;
		charIndex = -1;
		workingCopy = "";
		sourceLength = workingCopy.length();
		key = 57;
		while(true) {
			String currentString = workingCopy.substring(charIndex += 1, charIndex + ostatok);
			char[] decrypted = currentString.toCharArray();
			int i = 0;
			do {
				switch(i % 7) {
					case 0: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x72));
						break;
					}
					case 1: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x55));
						break;
					}
					case 2: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x7d));
						break;
					}
					case 3: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x9));
						break;
					}
					case 4: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x32));
						break;
					}
					case 5: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x6c));
						break;
					}
					default: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x14));
					}
				}
				i++;
			} while(i < decrypted.length);
			String decryptedString = new String(decrypted).intern();
			strings[currentIndex++] = decryptedString;
			charIndex += ostatok;
			if(charIndex < sourceLength) {
				ostatok = workingCopy.charAt(charIndex);
			} else {
				break;
			}
		}
		// The named keys and the plain 11-point input font are taken from the table only after
		// both blocks are decoded.
		valueKey = strings[32];
		hintKey = strings[39];
		typeKey = strings[15];
		iconKey = strings[9];
		componentKey = strings[4];
		iconNameKey = strings[20];
		inputFont = new Font(strings[35], Font.PLAIN, 11);
	}
}
