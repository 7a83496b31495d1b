/*
 * Abstract Swing panel base that tracks one selected PropertySource and decides when subclasses
 * must redraw it through refresh(). setSelection first redirects a Context whose owner is a
 * grouped Assembly to that Assembly, then stores the result and raises the changed flag unless
 * that exact object is already selected. refreshIfSelected, onValueChanged and onModelChanged do
 * nothing while the panel is locked, and otherwise refresh only when their input concerns the
 * selected object. The string table, titleText, the class-to-RowProvider registry and the guard
 * array are static, so every subclass shares them; the static initializer sets them up once.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BaseFilterPanel extends JPanel implements ActionListener {
	/**
	 * Assigned only in the static initializer, from the first table entry, after the table is
	 * filled.
	 */
	protected final static String titleText;

	protected PropertySource selection;
	/**
	 * Set by setSelection and forceRefresh; nothing in this class clears it.
	 */
	protected boolean changed;
	/**
	 * While true, the three notification handlers return at once, but forceRefresh still
	 * refreshes.
	 */
	private boolean locked;
	protected App host;
	/**
	 * Shared by all subclasses and keyed by exact class; registering the same class again replaces
	 * the earlier provider.
	 */
	protected static Map<Class<? extends PropertySource>, RowProvider> registry;

	public App getHost() {
		return host;
	}

	public synchronized void setLocked(boolean flag) {
		locked = flag;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Comparison is by identity after resolution: selecting a Context owned by grouped Assembly A
	 * while A is already selected returns early. A null target skips resolution and clears the
	 * selection, still marking it changed.
	 */
	public void setSelection(@Nullable PropertySource target) {
		if(target != null) {
			PropertySource currentSelection = selection;
			target = resolveSelection(target);
			if(currentSelection != null && (currentSelection == target))
				return;
		}
		selection = target;
		changed = true;
	}

	/**
	 * Non-Context targets and Contexts whose owner is not a grouped Assembly come back unchanged.
	 * For a grouped owner, the attribute is cleared even when setSelection then returns early.
	 */
	private PropertySource resolveSelection(PropertySource target) {
		Object context = target instanceof Context ? ( (Context) target ).getOwner() : null;
		if(context instanceof Assembly && ((Assembly) context).isGrouped()) {
			(( Assembly ) context).setAttribute((AttributeKey) ItemAttribute.LIST_ASSEMBLY, null);
			target=(PropertySource) context;
		}
		return target;
	}

	/**
	 * Matches by identity, so a null selection and a null oldTarget also match. newTarget still
	 * goes through setSelection's resolution and duplicate check.
	 */
	public boolean replaceSelection(PropertySource oldTarget, PropertySource newTarget) {
		if(selection == oldTarget) {
			setSelection(newTarget);
			return true;
		}
		return false;
	}

	protected void registerHandler(Class<? extends PropertySource> cls, RowProvider provider) {
		registry.put(cls, provider);
	}

	/**
	 * A new panel starts unlocked, unchanged and with no selection.
	 */
	public BaseFilterPanel(App app) {
		changed = false;
		locked = false;
		host = null;
		host = app;
	}

	public static JPanel createHeader() {
		JPanel jpanel = new JPanel();
		// Axis 3 is BoxLayout.PAGE_AXIS, so children stack vertically.
		jpanel.setLayout(new BoxLayout(jpanel, 3));
		jpanel.setOpaque(true);
		jpanel.setPreferredSize(new Dimension(300, 100));
		JPanel jpanel1 = new JPanel(new GridBagLayout());
		jpanel1.setOpaque(true);
		jpanel.add(jpanel1);
		jpanel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Alignment 0 is SwingConstants.CENTER.
		JLabel jlabel = new JLabel(Messages.get(strings[1], new Object[0]), 0);
		jlabel.setForeground(Color.red);
		jpanel1.add(jlabel, ComponentUtils.createConstraints(0, 0));
		return jpanel;
	}

	public abstract void refresh();

	public void actionPerformed(ActionEvent actionevent) {}

	public void refreshIfSelected(PropertySource target) {
		if(isLocked())
			return;
		if(target == selection)
			refresh();
	}

	/**
	 * Events still adjusting are dropped, so refresh runs only once the value settles.
	 */
	public void onValueChanged(ValueChangeEvent event) {
		if(isLocked())
			return;
		if(event == null || event.isAdjusting())
			return;
		if(event.getTarget() == selection)
			refresh();
	}

	public void onModelChanged(ModelChangeEvent event) {
		if(isLocked())
			return;
		// An event without an element is ignored rather than compared to the selection.
		if(event == null || event.getElement() == null)
			return;
		if(event.getElement().getTarget() == selection)
			refresh();
	}

	/**
	 * Unlike the handlers, this ignores the lock.
	 */
	public void forceRefresh() {
		changed = true;
		refresh();
	}

	private static FlowToken[] guard;
	public static FlowToken[] getGuard() {
		return guard;
	}
	
	public static void setGuard(FlowToken[] guard) {
		BaseFilterPanel.guard = guard;
	}

	/**
	 * Filled in order by the static initializer.
	 */
	private static final String[] strings = new String[2];
	
	// Decodes the string table from length-prefixed segments.
	static {
		setGuard(null);
		// Segments are read in sequence. With ostatok 7 the first pass moves charIndex to 0 and
		// takes substring(0, 7); charIndex then becomes 7, the char there gives the next segment's
		// length, and that segment starts at 8.
		int ostatok = 7;
		int currentIndex = 0;
		int charIndex = -1;
		String workingCopy = "";
		int sourceLength = workingCopy.length();
		int key = 123;
		while(true) {
			String currentString = workingCopy.substring(charIndex += 1, charIndex + ostatok);
			char[] decrypted = currentString.toCharArray();
			int i = 0;
			do {
				// Each char is XORed with key combined with one of seven masks chosen by position
				// mod 7, so the masks repeat every seven chars.
				switch(i % 7) {
					case 0: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x74));
						break;
					}
					case 1: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x41));
						break;
					}
					case 2: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x5d));
						break;
					}
					case 3: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x2f));
						break;
					}
					case 4: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x62));
						break;
					}
					case 5: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x2f));
						break;
					}
					default: {
						decrypted[i] = (char) (decrypted[i] ^ (key ^ 0x17));
					}
				}
				i++;
			} while(i < decrypted.length);
			String decryptedString = new String(decrypted).intern();
			strings[currentIndex++] = decryptedString;
			charIndex += ostatok;
			// The loop stops once no length char follows the last segment.
			if(charIndex < sourceLength) {
				ostatok = workingCopy.charAt(charIndex);
			} else {
				break;
			}
		}
		titleText = strings[0];
		registry = new HashMap<>();
	}
}
