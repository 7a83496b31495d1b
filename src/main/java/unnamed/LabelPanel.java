/*
 * Builds a panel whose inner MigLayout panel holds a StyledLabel in a plain 11-point font and a
 * disabled, hidden button with a 12-point icon. The layout constraints, font family and icon names
 * are all read from the static strings table, which the static initializer fills during class
 * initialization, before any constructor runs. The constructor also increments Counter's count
 * when RgbPanel holds a non-null state array.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel holding a styled label and a hidden button
 * 
 */
public class LabelPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private OptionList presenter = null;
	private Controller controller = null;
	private JPanel panel;
	private StyledLabel label;
	/**
	 * Assigned from strings[12] at the end of the static block, the only place this static final
	 * field can be set.
	 */
	private static final String title;
	/** Font size */
	private static final int SIZE = 11;

	public OptionList getPresenter() {
		return presenter;
	}

	public StyledLabel getLabel() {
		return label;
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	/** Create the panel */
	public LabelPanel(Controller controller) {
		this.controller = controller;
		setLayout(new MigLayout(
				strings[5],
				strings[2],
				strings[10]));
		{
			panel = new JPanel();
			add(panel, strings[4]);
			panel.setLayout(new MigLayout(
					strings[3],
					strings[9],
					strings[7]));
			{
				// Starts empty; setLabelText depends on this field being assigned here.
				label = new StyledLabel("");
				label.applyFont(new Font(
						strings[8], Font.PLAIN,
						SIZE
					));
				panel.add(label, strings[6]);
			}
		}

		{
			JButton extraLabel = new JButton("");
			extraLabel.setEnabled(false);
			extraLabel.setVisible(false);
			extraLabel.setSize(30, 50);
			extraLabel.setIcon(IconLoader.loadIcon(strings[1], strings[0],
					SIZE + 1));
			panel.add(extraLabel, strings[11]);
			extraLabel.addActionListener(e -> {});
		}
		// RgbPanel's static initializer resets its state to null, so the count rises only after a
		// caller has stored an array through RgbPanel.setState.
		if (RgbPanel.getState() != null) {
			Counter.setCount(Counter.getCount() + 1);
		}
	}

	private static final String[] strings;
	static {
		// Encoded string table
		String[] decoded = new String[13];
		int count = 0;
		String buff = "";
		int l = buff.length();
		int c = 16;
		int key = 127;
		boolean last = false;
		int pos = -1;
		// Each pass takes the next chunk of c characters and XORs every character with key ^ mask,
		// where the mask cycles through seven constants by index mod 7. The character just after a
		// chunk gives the next chunk's length. When the buffer runs out, one more round runs with
		// a new length and key.
		while (true) {
			char[] chs = buff.substring(++pos, pos + c).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 58;
					break;
				}
				chs[i] = (char) (chs[i] ^ (key ^ mask));
				i++;
			} while (i < chs.length);
			decoded[count++] = new String(chs).intern();
			if ((pos += c) < l) {
				c = buff.charAt(pos);
				continue;
			}
			if (last) break;
			buff = "";
			l = buff.length();
			c = 14;
			key = 50;
			pos = -1;
			last = true;
		}
		strings = decoded;
		title = strings[12];
	}
}
