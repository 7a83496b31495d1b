/*
 * Edits the detection parameters held in static DetectionSettings fields through five labelled
 * spinners in a MigLayout grid. Each spinner starts from the current setting. Nothing is written
 * back until Apply is pressed, which then copies all five values into DetectionSettings in one
 * handler.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel {

	private static final long serialVersionUID = 1L;

	public SettingsPanel2() {
		setLayout(new MigLayout("", strings[15], //$NON-NLS-1$
				strings[3])); //$NON-NLS-1$

		JSpinner bucketsSpinner;
		{
			JLabel lblBuckets = new JLabel(Localizer.get(strings[12])); //$NON-NLS-1$
			// SpinnerNumberModel rejects an initial value outside its minimum and maximum, so
			// DetectionSettings.buckets must lie between 3 and 10 when the panel is built. The
			// same holds for each spinner below. Integer arguments give Integer values, which
			// Apply casts to int.
			SpinnerNumberModel bucketmodel = new SpinnerNumberModel(DetectionSettings.buckets,
					3, 10, 1);
			bucketsSpinner = new JSpinner();
			bucketsSpinner.setModel(bucketmodel);

			add(lblBuckets, strings[4]); //$NON-NLS-1$
			add(bucketsSpinner, strings[18]);
		}
		JSpinner influenceSpinner;
		{
			JLabel lblInfluence = new JLabel(Localizer.get(strings[6])); //$NON-NLS-1$
			// Double arguments make this model hold Double values, which Apply casts to double.
			SpinnerNumberModel influencemodel = new SpinnerNumberModel(
					DetectionSettings.influence, 0.05, 1.0, 0.05);
			influenceSpinner = new JSpinner();
			influenceSpinner.setModel(influencemodel);

			add(lblInfluence, strings[7]);//$NON-NLS-1$
			add(influenceSpinner, strings[5]);//$NON-NLS-1$
		}
		JSpinner limitSpinner;
		{
			JLabel lblLimit = new JLabel(Localizer.get(strings[13]));//$NON-NLS-1$
			SpinnerNumberModel limitmodel = new SpinnerNumberModel(DetectionSettings.limit,
					0.1, 1.0, 0.05);

			limitSpinner = new JSpinner();
			limitSpinner.setModel(limitmodel);

			add(lblLimit, strings[8]);//$NON-NLS-1$
			add(limitSpinner, strings[9]);//$NON-NLS-1$
		}
		JSpinner mapSpinner;
		{
			JLabel lblMap = new JLabel(Localizer.get(strings[2]));//$NON-NLS-1$
			SpinnerNumberModel mapmodel = new SpinnerNumberModel(DetectionSettings.mapSize, 1,
					50, 1);

			mapSpinner = new JSpinner();
			mapSpinner.setModel(mapmodel);

			add(lblMap, strings[0]);//$NON-NLS-1$
			add(mapSpinner, strings[11]);//$NON-NLS-1$
		}

		JSpinner delaySpinner;
		{
			JLabel lblDelay = new JLabel(Localizer.get(strings[14]));//$NON-NLS-1$
			SpinnerNumberModel delaymodel = new SpinnerNumberModel(
					DetectionSettings.delay * 1000.0, 0.0, 10.0, 0.5);

			delaySpinner = new JSpinner();
			delaySpinner.setModel(delaymodel);

			add(lblDelay, strings[10]);//$NON-NLS-1$
			add(delaySpinner, strings[16]);//$NON-NLS-1$
		}

		JButton btnApply = new JButton(Localizer.get(strings[17])); //$NON-NLS-1$
		btnApply.addActionListener(event -> {
			// Each cast relies on its model's value type: integer-built models for buckets and map
			// size, double-built ones for the rest.
			int b = (int) bucketsSpinner.getValue();
			double i = (double) influenceSpinner.getValue();
			double n = (double) limitSpinner.getValue();
			int p = (int) mapSpinner.getValue();
			// Divides the shown value by 1000 to undo the display scaling, so a spinner value of
			// 2.5 is stored as 0.0025.
			float miliDelay = (float) (((double) delaySpinner.getValue()) / 1000.0);

			// No range check is needed here; each spinner model only accepts values within its own
			// bounds.
			DetectionSettings.buckets = b;
			DetectionSettings.influence = (float) i;
			DetectionSettings.limit = (float) n;
			DetectionSettings.mapSize = p;
			DetectionSettings.delay = miliDelay;
		});
		add(btnApply, strings[1]);// $NON-NLS-1$
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[19];
		// The second decode call continues at the index returned by the first, so both data
		// strings fill one 19-entry array in order.
		int count = decode("", 8, 122, decoded, 0);
		decode("", 10, 12, decoded, count);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed chunks of {@code data} into {@code target},
	 * the first chunk being {@code firstLength} characters long; returns the
	 * next free index.
	 */
	private static int decode(String data, int firstLength, int seed,
			String[] target, int index) {
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				// Chars are XORed with the seed and a key repeating every seven positions; seed
				// 122 with the first key gives 122 ^ 69 = 63 for a chunk's first char.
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
			return 69;
		case 1:
			return 108;
		case 2:
			return 40;
		case 3:
			return 34;
		case 4:
			return 91;
		case 5:
			return 127;
		default:
			return 74;
		}
	}
}
