package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NumberListDialog {
	
	public static final Dimension preferredSize = new Dimension(500, 600);
	public static final Dimension minimumSize = new Dimension(400, 400);

	JPanel panel;

	private JFrame owner;
	private String title;
	JLabel label;

	public NumberListDialog(String title, boolean resizable, String text, JFrame owner) {
		this.owner = owner;
		int[] flags = ControlFlags.get();
		this.title = title;
		this.label = new JLabel();
		this.label.setHorizontalAlignment(JLabel.CENTER);
		this.label.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		this.panel = new DialogPanel(this);
		this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));

		if (text != null) {
			this.label.setText(messages[12] + text.replace("\n", messages[11]) + messages[1]);
			if (flags != null) {
				this.label.setText("");
			}
		} else {
			this.label.setText("");
		}
		this.panel.add(this.label, messages[0]);
	}

	public Integer[] askNumbers(String[] names, Integer[] values, Integer[] min, Integer[] max) {
		if (names == null) {
			Log.logger.error(messages[5]);
			return null;
		}

		Integer[] retVal = new Integer[names.length];

		if (values == null)
			values = new Integer[] {};
		if (names.length != values.length)
			Log.logger.debug(messages[2]);

		LabeledSlider[] sliders = new LabeledSlider[names.length];
		for (int i = 0; i < names.length; i++) {
			String name = names[i];

			int currMin = 0;
			if (min != null && i < min.length)
				currMin = min[i];
			int currMax = 100;
			if (max != null && i < max.length)
				currMax = max[i];
			int currValue = currMin;
			if (values != null && i < values.length)
				currValue = values[i];

			LabeledSlider slider = new LabeledSlider(name, currMin, currMax, currValue);
			retVal[i] = currValue;
			sliders[i] = slider;

			if (i > 0)
				panel.add(Box.createRigidArea(new Dimension(0, 5)));
			panel.add(slider);
		}

		final int retVal2 = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (retVal2 != JOptionPane.OK_OPTION) {
			return null;
		} else {
			for (int i = 0; i < sliders.length; i++) {
				retVal[i] = sliders[i].getValue();
			}
			return retVal;
		}
	}

	public static void main(String[] args) {
		Log.init(messages[9]);
		Integer[] values = { 2, 25, 0 };
		while (values != null) {
			NumberListDialog dialog = new NumberListDialog(messages[8], true, messages[10], null);
			values = dialog.askNumbers(new String[] { messages[4], messages[6], messages[3], messages[7] }, values, null, new Integer[] { 200, 50 });
			System.out.println(Arrays.toString(values));
		}
	}

	private static final String[] messages;

	// decodes the message table
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u0005';
		int key = 43;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 60;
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
				segmentLength = '\u0004';
				pos = -1;
				key = 4;
				lastPart = true;
			} else {
				break;
			}
		}
		messages = decoded;
	}

}
