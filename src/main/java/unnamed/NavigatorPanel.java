/*
 * A Swing search panel: a text field showing placeholder text, a toggle that reveals one checkbox
 * per configured option, and a clear button. Option strings are parsed at construction into
 * attribute maps, and building the layout adds each option's checkbox to its map. Committing
 * non-placeholder text chains every checked option into OR-linked criterion groups, sends them to
 * registered SelectionListeners and notifies the owning viewer. Reset, or Escape while registered,
 * clears the styling and fires a cleared event. A static guard array and string table, both filled
 * by the static initializer, are shared by all instances and steer several loops.
 */
package unnamed;

import annotations.NonNull;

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

public class NavigatorPanel extends JPanel {
	/**
	 * Keys into each option's AttributeMap, taken from the string table during class
	 * initialization.
	 */
	private static final String labelKey;
	private static final String valueKey;
	private static final String filterKey;
	private static final String modeKey;
	private static final String iconKey;
	private static final String checkboxKey;
	private static final Font labelFont;
	MainViewer owner;
	JTextField input;
	String defaultText = Localizer.getString(strings[3]);
	Color tint = null;
	private Color idleColor = Color.GRAY;
	private Color activeColor = Color.BLUE;
	/**
	 * True from the first commit of non-placeholder text until the next reset; it limits the
	 * active styling, Escape binding and clear-button enabling to one time per edit session.
	 */
	private boolean edited = false;
	/**
	 * One map per constructor option, in input order; buildOptionPanel later stores each option's
	 * checkbox in its map.
	 */
	private ArrayList<AttributeMap> options = null;

	private JButton clearButton;
	private final EventListenerList listeners = new EventListenerList();
	private String[] selectedValues = null;
	
	/**
	 * Compares by identity against the listeners already held and returns without adding when the
	 * same instance is found.
	 */
	public void addValueListener(SelectionListener l) {
		Counter[] fields = getGuard();	
		final SelectionListener[] cws = listeners.getListeners(SelectionListener.class);
		// without a guard the first pass runs before the bounds check
		for (int i = 0; (fields == null && i == 0) || i < cws.length; i++) {			
			if (cws[i] == l) {
				return;
			}
		}
		
		listeners.add( SelectionListener.class, l );
	}

	public void removeValueListener(SelectionListener l) {
		listeners.remove( SelectionListener.class, l );
	}
	
	public SelectionListener[] getValueListeners() {
		return listeners.getListeners( SelectionListener.class );
	}

	public NavigatorPanel(MainViewer owner, @NonNull String[] options) {
		this(owner, options, null);
	}

	/**
	 * Options and selectedValues must be set before buildLayout, because buildOptionPanel sizes
	 * its checkbox array from options and isSelectedValue reads selectedValues.
	 */
	public NavigatorPanel(MainViewer owner, @NonNull String[] options, String[] selectedValues) {
		Counter[] fields = getGuard();
		this.owner = owner;
		this.options = parseOptions(options);
		this.selectedValues = selectedValues;
		buildLayout();
		if (fields == null) {
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
		}
	}

	public void enableEditing() {
		input.setEditable(true);
	}

	public void disableEditing() {
		input.setEditable(false);
	}

	/**
	 * Bound to Escape only while an edit is active; it resets unless the placeholder is showing,
	 * and refreshes the owner either way.
	 */
	ActionListener escapeAction = e -> {
        if (!input.getText().equals(defaultText)) {
            reset();
            input.setText(defaultText);
        }
        if (owner != null) {
            owner.refresh();
        }
    };

	private void registerEscape() {
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape act anywhere in the window, not only while the text
		// field has focus.
		registerKeyboardAction(escapeAction, escape, WHEN_IN_FOCUSED_WINDOW);
	}

	private void unregisterEscape() {
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	/**
	 * Each option string is split into tokens and each token into a tag and a value; the tag
	 * chooses the entry: a label looked up through Localizer, the raw value, a filter operation
	 * from Criterion.parseOperation, or a mode from Criterion.parseMode, with unknown tags logged
	 * as warnings.
	 */
	private static ArrayList<AttributeMap> parseOptions(@NonNull String[] options) {
		Counter[] fields = getGuard();
		ArrayList<AttributeMap> list = new ArrayList<AttributeMap>();
		// without a guard the first pass of each loop runs before the bounds check
		for (int i = 0; (fields == null && i == 0) || i < options.length; i++) {
			String[] tokens = options[i].trim().split("");
			AttributeMap attributes = new AttributeMap();
			
			for (int k=0; (fields == null && k == 0) || k < tokens.length; k++) {
				String[] tags = tokens[k].trim().split("");
				// Tokens that do not split into exactly two parts are ignored.
				if (tags.length != 2) continue;
				final String tag = tags[0].trim();
				final String value = tags[1].trim();
				
				int kind;
				if (tag.equals(strings[33])) {
					kind = 0;
				} else if (tag.equals(strings[29])) {
					kind = 1;
				} else if (tag.equals(strings[9])) {
					kind = 2;
				} else if (tag.equals(strings[40])) {
					kind = 3;
				} else {
					kind = 4;
				}
				
				// without a guard each case falls through to the next one
				switch (kind) {
				case 0:
					String label = Localizer.getString(strings[22]+value);
					if (label.startsWith("")) {
						label = value;
					}
					attributes.put(strings[4], label);
					// With a guard set, continue moves on to the next token, so each tag stores
					// only its own entry.
					if (fields != null) continue;
				case 1:
					attributes.put(strings[25], value);
					if (fields != null) continue;
				case 2:
					attributes.put(strings[24], Criterion.parseOperation(value));
					if (fields != null) continue;
				case 3:
					attributes.put(strings[20], Criterion.parseMode(value));
					if (fields != null) continue;
				default:
					Log.logger.warn(strings[35], tag);
				}
			}
			// A map is added even when no token matched, which keeps the list index-aligned with
			// the input options.
			list.add(attributes);
		}
		return list;
	}

	/**
	 * Create the panel.
	 */
	private void buildLayout() {
	    // The outer layout holds the inner control row and the hidden option panel that
	    // buildOptionPanel adds.
	    setLayout(new MigLayout(strings[2], strings[34], strings[32]));
	    
	    JPanel panel = new JPanel();
	    add(panel, strings[6]);
	    panel.setLayout(new MigLayout(strings[13], strings[28], strings[12]));
	    
		// Builds the field, then the expand toggle (inside buildOptionPanel), then the clear
		// button in the inner row.
		buildTextField(panel);
		buildOptionPanel(panel);
		buildClearButton(panel);
	}

	private void buildTextField(JPanel panel) {
	    input = new JTextField();
	    input.setFont(labelFont);
	    input.setText(defaultText);
	    input.setForeground(idleColor);
	    panel.add(input, strings[19]);
	    input.setColumns(10);
	    input.addFocusListener(createFocusListener());
	    input.addKeyListener(new EditKeyListener(this));
	}

	private FocusAdapter createFocusListener() {
		return new EditFocusListener(this);
	}

	private void buildClearButton(JPanel panel) {
	    clearButton = new JButton();
	    clearButton.setFocusPainted(false);
	    clearButton.setIcon(IconLoader.getIcon(iconKey, strings[8], 12));
	    // Starts disabled; the first commit enables it and reset disables it again.
	    clearButton.setEnabled(false);
	    clearButton.addActionListener( e -> {
	    	reset();
	    	input.setText(defaultText);
	    	input.setForeground(idleColor);
	    });
	    panel.add(clearButton, strings[36]);
	}

	private void buildOptionPanel(JPanel panel) {
		JPanel optionPanel = new JPanel();
	    optionPanel.setBorder(null);
	    optionPanel.setVisible(false);
	    Counter[] fields = getGuard();
	    optionPanel.setLayout(new MigLayout("", strings[31], strings[17]));
	    add(optionPanel, strings[15]);
	    
		// The counter i indexes both this array and the layout constraint for each checkbox.
		JCheckBox[] checkboxes = new JCheckBox[options.size()];
		int i=0;
		Iterator<AttributeMap> iterator = options.iterator();
		// without a guard the first pass runs before hasNext is checked
		for (boolean first = true; (fields == null && first) || iterator.hasNext(); first = false) {
			AttributeMap option = iterator.next();
			String label = (String)option.get(labelKey);
			String value = (String)option.get(valueKey);
			
			checkboxes[i] = new JCheckBox(label);
			// fireChange finds the checkbox through the option map to decide whether that option
			// takes part.
			option.put(checkboxKey, checkboxes[i]);
			// Toggling an option commits the current text again, so listeners get criteria for the
			// new set of options.
			checkboxes[i].addActionListener( e -> commitEdit() );
			checkboxes[i].setSelected(isSelectedValue(value));
			optionPanel.add(checkboxes[i], strings[21] + i + strings[0]);
			i++;
		}

		JToggleButton expandButton = new JToggleButton();
	    expandButton.setFocusPainted(false);
	    expandButton.setIcon(IconLoader.getIcon(strings[16], strings[5], 12));
	    expandButton.setRolloverIcon(IconLoader.getIcon(iconKey, strings[23], 12));
	    expandButton.setSelectedIcon(IconLoader.getIcon(iconKey, strings[18], 12));
	    // The toggle's selected state directly shows or hides the option panel.
	    expandButton.addActionListener( e -> {
	    	optionPanel.setVisible(expandButton.isSelected());
	    });
	    panel.add(expandButton, strings[39]);
	}

	private boolean isSelectedValue(String value) {
		// with no preselection every option starts checked
		if (CollectionUtil.isEmpty(selectedValues)) {
			return true;
		}
		
		// Matching uses equals on each preselected entry, so values must match exactly.
		return (Arrays.asList(selectedValues).indexOf(value) != -1);
	}

	/**
	 * Placeholder text is never committed. Each commit fires a change with the trimmed text and
	 * notifies the owner, but the styling change, Escape binding and clear-button enabling happen
	 * only on the first commit after a reset.
	 */
	final void commitEdit() {
        if (!input.getText().equals(defaultText)) {
            fireChange( input.getText().trim() );
            if (!edited) {
                input.setForeground(activeColor);
                input.setFont(new Font(strings[1], Font.BOLD, 11));
                edited = true;
                registerEscape();
                clearButton.setEnabled(true);
            }
            if (owner != null) {
                owner.notifyChanged( null );
            }
        }
    }

	/**
	 * Listeners are told of the clear before the field and styling return to idle. The cursor is
	 * reset on the owner's component when there is one, and on this panel. A nonzero Counter count
	 * replaces the shared guard with a fresh four-element array.
	 */
	public void reset() {
		fireCleared();
	    edited = false;
	    input.setText(defaultText);
	    unregisterEscape();
	    
	    clearButton.setEnabled(false);
	    input.setForeground(idleColor);
	    input.setFont(labelFont);
	    Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
	    if (null != owner && (null != owner.getComponent())) {
	    	owner.getComponent().setCursor(cursor);
	    }
	    setCursor(cursor);
	    if (Counter.getCount() != 0) {
	    	setGuard(new Counter[4]);
	    }
	}

	/**
	 * The first checked option becomes the root, and each later one is attached to the previous
	 * group with L_OR and becomes the new tail; checked options A, B and C give the chain A, then
	 * B, then C. Empty text or no checked option leaves root null, and listeners still receive an
	 * event carrying it.
	 */
	private void fireChange(String text) {
		Counter[] fields = getGuard();
		CriterionGroup root = null;
		CriterionGroup group = null;
		
		if (!CollectionUtil.isEmpty(text)) {
			for (AttributeMap option : options) {
				String value  = (String)option.get(valueKey);
				FilterOperation filter = (FilterOperation)option.get(filterKey);
				FilterMode mode = (FilterMode)option.get(modeKey);
				JCheckBox checkbox = (JCheckBox)option.get(strings[27]);
				
				if (checkbox == null || !checkbox.isSelected()) {
					continue;
				}

				Criterion current = new Criterion(value, filter, text, mode);	
				CriterionGroup currentGroup = new CriterionGroup(current);
				
				if (root == null) {
					root = currentGroup;
					group = root;
					// With a guard set, the root is not added to itself as its own OR child.
					if (fields != null) {
						continue;
					}
				}
				
				group.add(currentGroup, LogicOperator.L_OR);
				group = currentGroup;
			}
		}

		// One event is built lazily and shared by all listeners; with no listeners none is
		// created.
		SelectionEvent cv = null;
		for (final SelectionListener cw : getValueListeners()) {
			if (cv == null) {
		    AttributeMap go = new AttributeMap();
		    go.put(strings[11], root);
		    cv = new SelectionEvent(go);
		}
			cw.selectionChanged(cv);
		}
	}
	
	private void fireCleared() {
		SelectionEvent cv = null;
		for (final SelectionListener cw : getValueListeners()) {
			// The cleared event carries no attribute map.
			if (cv == null) cv = new SelectionEvent(null);
			cw.selectionCleared(cv);
		}
	}
	/**
	 * The guard is static and shared by every instance; whether it is null changes loop bounds in
	 * addValueListener, parseOptions and buildOptionPanel, chaining in fireChange, and counting in
	 * the constructor.
	 */
	public static void setGuard(Counter[] guard) {
		NavigatorPanel.guard = guard;
	}

	public static Counter[] getGuard() {
		return NavigatorPanel.guard;
	}
	private static Counter[] guard;
	private static final String[] strings;

    // decodes the string table
    static {
        // Fills the 41-entry table in two passes over embedded data, each pass with its own key
        // and first chunk length; each character is XORed with the key XORed with a mask that
        // repeats every seven positions.
        String[] decoded = new String[41];
        int count = 0;
        String data = "";
        int length = "".length();
        Counter[] initialGuard = new Counter[5];
        char chunkLength = '\u0019';
        // The guard is non-null before any instance exists.
        setGuard(initialGuard);
        int pos = -1;
        int key = 34;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 122;
                    break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after each chunk gives the next chunk's length; when a pass runs out
            // of data, the second pass begins, and the loop ends after it.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\r';
            pos = -1;
            key = 9;
            secondPart = true;
        }
        // The keys and the font read from the table, so they can only be assigned once it is
        // filled.
        strings = decoded;
        labelKey = strings[10];
        filterKey = strings[26];
        iconKey = strings[37];
        modeKey = strings[14];
        valueKey = strings[30];
        checkboxKey = strings[38];
        labelFont = new Font(strings[7], 0, 11);
    }
}
