/*
 * Lays out a settings form: a horizontal box holding one etched, vertically stacked column. The
 * column holds two padded groups of label-and-text-field rows, two rows in the first group and one
 * in the second, each row a horizontal box. The text fields are only created here; no value is
 * read from them or written to them in this code.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class SettingsFormPanel extends JPanel {
	/**
	 * Empty-border inset in pixels shared by the outer panel and both groups; being static, a
	 * change affects only panels built afterwards.
	 */
	public static int padding = 5;
	/**
	 * Preferred width of each row; each row may stretch to twice this, 600 pixels.
	 */
	int baseWidth = 300;
	private JTextField valueField;
	private JTextField nameField;

	/**
	 * Size limits of the column: it may shrink to 200x500, grow to 500x1000, and prefers 300x445.
	 * Being static, these are shared by every instance.
	 */
	public static Dimension minSize = new Dimension(200, 500);
	public static Dimension maxSize = new Dimension(500, 1000);
	public static Dimension prefSize = new Dimension(300, 445);

	public SettingsFormPanel() {
		// Setup main panel layout.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(padding, padding, padding,
				padding));

		JPanel availableSettings = new JPanel();
		add(availableSettings);
		availableSettings.setLayout(new BoxLayout(availableSettings,
				BoxLayout.Y_AXIS));
		availableSettings.setPreferredSize(prefSize);
		availableSettings.setMaximumSize(maxSize);
		availableSettings.setMinimumSize(minSize);
		availableSettings.setBorder(new EtchedBorder(EtchedBorder.LOWERED,
				null, null));

		JPanel panel_4 = new JPanel();
		availableSettings.add(panel_4);
		panel_4.setLayout(new BoxLayout(panel_4, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel_4.add(panel);
		panel_4.setBorder(BorderFactory.createEmptyBorder(padding, padding,
				padding, padding));
		// The name row is 36 pixels high for both preferred and maximum, taller than the 24-pixel
		// rows below, but it may shrink to 24. BoxLayout honours maximum sizes, so rows do not
		// grow taller when the column has spare height.
		panel.setPreferredSize(new Dimension(baseWidth, 4 * 9));
		panel.setMaximumSize(new Dimension(baseWidth * 2, 4 * 9));
		panel.setMinimumSize(new Dimension(200, 4 * 6));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JLabel nameLabel = new JLabel(strings[1]);
		panel.add(nameLabel);

		nameField = new JTextField();
		nameField.setColumns(10);

		panel.add(nameField);

		JPanel panel_6 = new JPanel();
		panel_4.add(panel_6);
		panel_6.setPreferredSize(new Dimension(baseWidth, 4 * 6));
		panel_6.setMaximumSize(new Dimension(baseWidth * 2, 4 * 6));
		panel_6.setMinimumSize(new Dimension(200, 4 * 6));

		// The value row and the row in the second group use the same label text, strings[0].
		JLabel descriptionLabel = new JLabel(strings[0]);

		valueField = new JTextField();

		valueField.setColumns(10);
		panel_6.setLayout(new BoxLayout(panel_6, BoxLayout.X_AXIS));
		panel_6.add(descriptionLabel);
		panel_6.add(valueField);

		JPanel questionPanel = new JPanel();
		availableSettings.add(questionPanel);
		questionPanel.setLayout(new BoxLayout(questionPanel, BoxLayout.Y_AXIS));
		questionPanel.setBorder(BorderFactory.createEmptyBorder(padding,
				padding, padding, padding));

		JPanel panel_7 = new JPanel();
		questionPanel.add(panel_7);
		panel_7.setPreferredSize(new Dimension(baseWidth, 4 * 6));
		panel_7.setMaximumSize(new Dimension(baseWidth * 2, 4 * 6));
		panel_7.setMinimumSize(new Dimension(200, 4 * 6));

		JLabel lblAnswerVariable = new JLabel(strings[0]);

		// This field is held only in a local variable, so the panel keeps no reference for reading
		// it back later.
		JTextField textField_3 = new JTextField();
		textField_3.setColumns(10);
		panel_7.setLayout(new BoxLayout(panel_7, BoxLayout.X_AXIS));
		panel_7.add(lblAnswerVariable);
		panel_7.add(textField_3);

		// Lays the panel out again now that all rows have been added.
		revalidate();
	}

	private static final String[] strings;

	static {
		// A single decode call fills both entries of the array.
		String[] decoded = new String[2];
		decode("", 9, 84, decoded, 0);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed chunks of {@code data} into {@code target},
	 * the first chunk being {@code firstLength} characters long; returns the
	 * next free index.
	 */
	private static int decode(String data, int firstLength, int seed,
			String[] target, int index) {
		// As in the other panels, each chunk is length-prefixed and XORed with the seed and a key
		// repeating every seven positions. Here seed 84 with the first key gives 84 ^ 107 = 63 for
		// a chunk's first char.
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				chars[j] ^= seed ^ keyAt(j % 7);
				j++;
			} while (j < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			length = data.charAt(pos);
		}
	}

	/**
	 * Positions 0 to 5 have their own keys; position 6 falls to the default.
	 */
	private static int keyAt(int position) {
		switch (position) {
		case 0:
			return 107;
		case 1:
			return 123;
		case 2:
			return 4;
		case 3:
			return 72;
		case 4:
			return 80;
		case 5:
			return 24;
		default:
			return 96;
		}
	}
}
