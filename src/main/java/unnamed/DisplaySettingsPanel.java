/*
 * Builds a form of five spinners, each seeded from a static field of FittingTuning, plus a save
 * button whose listener reads the spinners back and writes them into those same fields. Labels
 * come from Messages2.localize, and both the labels and the layout constraints are looked up by
 * index in the static strings table, which class initialization fills before the constructor runs.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class DisplaySettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public DisplaySettingsPanel() {
		setLayout(new MigLayout("", strings[16], strings[10]));

		JLabel gridSizeLabel = new JLabel(Messages2.localize(strings[14]));
		// SpinnerNumberModel rejects an initial value outside its bounds, so the stored grid size
		// must already lie between 3 and 10.
		SpinnerNumberModel gridSizeModel = new SpinnerNumberModel(FittingTuning.gridSize, 3, 10, 1); // 3 to 10
		final JSpinner gridSizeSpinner = new JSpinner();
		gridSizeSpinner.setModel(gridSizeModel);

		add(gridSizeLabel, strings[11]);
		add(gridSizeSpinner, strings[0]);

		JLabel scaleLabel = new JLabel(Messages2.localize(strings[6]));
		SpinnerNumberModel scaleModel = new SpinnerNumberModel(FittingTuning.scale, 0.05, 1.0, 0.05); // 0.05 to 1.0
		final JSpinner scaleSpinner = new JSpinner();
		scaleSpinner.setModel(scaleModel);

		add(scaleLabel, strings[2]);
		add(scaleSpinner, strings[17]);

		JLabel opacityLabel = new JLabel(Messages2.localize(strings[4]));
		final JSpinner opacitySpinner = new JSpinner();
		SpinnerNumberModel opacityModel = new SpinnerNumberModel(FittingTuning.opacity, 0.1, 1.0, 0.05); // 0.1 to 1.0
		opacitySpinner.setModel(opacityModel);

		add(opacityLabel, strings[1]);
		add(opacitySpinner, strings[3]);
		
		JLabel itemsLabel = new JLabel(Messages2.localize(strings[15]));
		final JSpinner maxItemsSpinner = new JSpinner();
		SpinnerNumberModel itemsModel = new SpinnerNumberModel(FittingTuning.maxItems, 1, 50, 1); // 1 to 50
		maxItemsSpinner.setModel(itemsModel);

		add(itemsLabel, strings[12]);
		add(maxItemsSpinner, strings[18]);
		
		JLabel delayLabel = new JLabel(Messages2.localize(strings[7]));
		final JSpinner delayInMsSpinner = new JSpinner();
		// The stored delay is in seconds and the spinner shows milliseconds: 0.004 s appears as
		// 4.0, and saving divides by 1000 to give back 0.004.
		SpinnerNumberModel delayModel = new SpinnerNumberModel(FittingTuning.delaySeconds * 1000.0, 0.0, 10.0, 0.5); // 0 to 10 ms
		delayInMsSpinner.setModel(delayModel);

		add(delayLabel, strings[5]);
		add(delayInMsSpinner, strings[9]);

		JButton saveButton = new JButton(Messages2.localize(strings[13]));
		saveButton.addActionListener(event -> {

						// Models built from int bounds yield Integer values and those built from
						// double bounds yield Double, so each cast follows the argument types of
						// its model.
						int gridSize = (Integer) gridSizeSpinner.getValue();
						double scale = (Double) scaleSpinner.getValue();
						double opacity = (Double) opacitySpinner.getValue();
						int maxItems = (Integer) maxItemsSpinner.getValue();
						double delaySeconds = (Double) delayInMsSpinner.getValue() / 1000.0;

						FittingTuning.gridSize = gridSize;
						// The spinners hold doubles while these fields take floats, so each value
						// is narrowed on save.
						FittingTuning.scale = (float) scale;
						FittingTuning.opacity = (float) opacity;
						FittingTuning.delaySeconds = (float) delaySeconds;
					}

		);

		add(saveButton, strings[8]);
	}

	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\b';
		int position = -1;
		int key = 10;
		boolean secondPart = false;
		while (true) {
			position++;
			// Each chunk's length comes from the character just after the previous chunk, except
			// the first chunk of each pass, whose length is set before the loop. Every character
			// is then XORed with the key combined with a mask that cycles through seven values by
			// position.
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 71;
					case 1 -> 4;
					case 2 -> 102;
					case 3 -> 16;
					case 4 -> 110;
					case 5 -> 48;
					default -> 58;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\b';
			position = -1;
			key = 26;
			secondPart = true;
		}
		strings = decoded;
	}
}
