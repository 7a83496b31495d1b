package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CheckListDialog {
	
	public static final Dimension preferredSize = new Dimension(500, 600);
	public static final Dimension minimumSize = new Dimension(400, 400);

	private JPanel panel;
	private JFrame owner;
	private String title;

	public CheckListDialog(String title, boolean resizable, String text, JFrame owner) {
		int[] flags = ControlFlags.get();
		this.owner = owner;
		this.title = title;
		this.panel = new JPanel();
		this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));

		JLabel paragraph = new JLabel();
		if (text != null) {
			paragraph.setText(messages[1] + text + messages[2]);
			if (flags != null) {
				paragraph.setText("");
			}
		} else {
			paragraph.setText("");
		}

		this.panel.add(paragraph, messages[7]);
	}

	public Boolean[] askChecks(String[] names, Boolean[] value) {
		int[] flags = ControlFlags.get();
		Boolean[] result = new Boolean[names.length];

		if (names.length != value.length)
			Log.logger.debug(messages[5]);

		JPanel currPanel = this.panel;
		for (int i = 0; i < names.length; i++) {
			String name = names[i];

			final JPanel tempPanel;
			if (name.startsWith(messages[3])) {
				result[i] = false;
				String title = name.substring(name.indexOf("") + 1);

				JLabel currLabel = new JLabel(title);
				currLabel.setOpaque(true);
				currLabel.setFont(currLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

				// set new panel
				tempPanel = new JPanel();
				tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
				tempPanel.setBorder(new ComponentTitledBorder(currLabel, tempPanel, BorderFactory.createEtchedBorder()));
				this.panel.add(tempPanel);

				currPanel = tempPanel;
				if (flags == null)
					continue;
			} else {
				tempPanel = currPanel;
			}

			final int counter = i;
			JCheckBoxMenuItem check = new JCheckBoxMenuItem(names[i]);
			if (i < value.length) {
				result[i] = value[i]; // if value[counter] is null, then result[counter] is null
				if (flags != null) {
					result[i] = false;
				}

			} else {
				result[i] = false;
			}
			check.setSelected(result[i]);
			check.addActionListener(e -> {
				result[counter] = check.isSelected();
			});

			tempPanel.add(check);
		}

		final int retVal = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (retVal != JOptionPane.OK_OPTION) {
			return null;
		} else {
			return result;
		}
	}

	public static void main(String[] args) {
		Log.init(messages[6]);

		Boolean[] initValue = { true, false, true };
		CheckListDialog dialog = new CheckListDialog(messages[4], true, messages[0], null);
		Boolean[] result = dialog.askChecks(new String[] { "", "", "" }, initValue);

		System.out.println(Arrays.toString(result));
	}

	private static final String[] messages;

	// decodes the message table
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '.';
		int key = 54;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 122;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 127;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 45;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
			} else if (!lastPart) {
				data = "";
				dataLength = data.length();
				segmentLength = '\u0003';
				pos = -1;
				key = 106;
				lastPart = true;
			} else {
				break;
			}
		}
		messages = decoded;
	}

}
