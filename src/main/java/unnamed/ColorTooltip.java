/*
 * Builds a yellow Swing tooltip and the HTML strings shown in it, using a table of text pieces
 * that is decoded once when the class loads. buildTooltipHtml wraps fixed pieces around one row
 * per LaunchInfo field and per property, and formatEntry builds each row. buildHeader joins a
 * fixed run of pieces.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class ColorTooltip extends JToolTip {

	/**
	 * Static init fills this once, and every builder reads pieces from it by fixed index.
	 */
	private static final String[] strings = decodeStrings();

	// Decodes the XOR-obfuscated string table, chunk by chunk, from two encoded segments
	private static String[] decodeStrings() {
		String[] table = new String[64];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLen = '\b';
		int offset = -1;
		int keyByte = 88;
		boolean secondSegment = false;
		for (;;) {
			// Starting at -1 makes the first chunk begin at 0. Later passes step past the length
			// char read below.
			offset++;
			String block = encoded.substring(offset, offset + chunkLen);
			char[] buf = block.toCharArray();

			// the first character is always decoded, even for chunks of length 0 or 1
			int keyIdx = 0;
			do {
				int mask;
				// Each char is XORed with keyByte ^ mask, and the mask repeats every seven chars,
				// so index 8 uses the same mask as index 1.
				switch (keyIdx % 7) {
					case 0: mask = 13; break;
					case 1: mask = 46; break;
					case 2: mask = 83; break;
					case 3: mask = 116; break;
					case 4: mask = 54; break;
					case 5: mask = 91; break;
					default: mask = 126;
				}
				buf[keyIdx] = (char) (buf[keyIdx] ^ (keyByte ^ mask));
				keyIdx++;
			} while (keyIdx < buf.length);

			table[count++] = new String(buf).intern();
			// This lands on the length char that starts the next chunk, or past the end of the
			// segment.
			offset += chunkLen;
			if (offset < encodedLength) {
				// next chunk length is stored in front of the chunk
				chunkLen = encoded.charAt(offset);
				continue;
			}
			// The first time a segment runs out, the loop switches to the second segment with its
			// own first length and key. The second time, it stops.
			if (secondSegment) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLen = '9';
			offset = -1;
			keyByte = 58;
			secondSegment = true;
		}
		return table;
	}

	private static final long serialVersionUID = 1L;
	
	public ColorTooltip(JComponent com) {		
		this.setComponent(com);
		this.setBackground(Color.yellow);
	}

	/**
	 * Each row is built in this order: fixed piece, colorName, piece, label, piece, value, two
	 * closing pieces.
	 */
	private static String formatEntry(String label, String value, String colorName) {
		return new StringBuilder(strings[2])
			.append(colorName).append(strings[53]).append(label)
			.append(strings[8]).append(value).append(strings[5])
			.append(strings[57]).toString();
	}

	/**
	 * The first four labels go through Localizer.translate and the next two do not. Each property
	 * then adds a row plus strings[39].
	 */
	public static String buildTooltipHtml(LaunchInfo info) {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[27]);
		sb.append(strings[16]);
		sb.append(strings[19]);
		sb.append(strings[46]);
		sb.append(strings[31]);
		sb.append(strings[47]);
		sb.append(strings[58]);
		sb.append(strings[17]);
		sb.append(strings[34]);
		sb.append(strings[10]);
		sb.append(strings[40]);
		sb.append(strings[1]);
		sb.append(strings[32]);
		sb.append(strings[7]);
		
		// The value is the first part and the second part, joined by strings[3].
		sb.append(formatEntry(Localizer.translate(strings [21]), new StringBuilder(String.valueOf(info.getFirstPart())).append(strings [3]).append(info.getSecondPart()).toString(),
				strings[30]));
		sb.append(formatEntry(Localizer.translate(strings [38]), info.getDescription(), strings[61]));
		sb.append(formatEntry(Localizer.translate(strings [4]), new StringBuilder(String.valueOf(info.getCurrent())).append(strings [14]).append(info.getTotal()).toString(),
				strings[30]));
		sb.append(formatEntry(Localizer.translate(strings [11]), String.valueOf(info.getCount()), strings[42]));
		sb.append(formatEntry(strings[25], new StringBuilder().append(info.getLower()).append(strings [48]).append(info.getUpper()).append(strings [41]).toString(),
				strings[30]));
		sb.append(formatEntry(strings[35], info.format(true), strings[42]));

		info.getProperties().forEach((k, v) -> {
			sb.append(formatEntry(new StringBuilder(strings [52]).append(k).toString(), v, strings [22]));
			sb.append(strings [39]);
		});
		
		sb.append(strings [15]);
		
		sb.append(strings [0]);
		sb.append(strings [51]);
		sb.append(strings [54]);
		sb.append(strings [55]);
		return sb.toString();
	}

	/**
	 * Appends 24 fixed pieces. When Directories.getValues returns null, Registry.apply gets a new
	 * four-element array, and the returned text is the same either way.
	 */
	public static String buildHeader(String keys) {
		String imgs = "";
		int[] cols = Directories.getValues();
		imgs += strings [45];
		imgs += strings [59];
		imgs += strings [44];
		imgs += strings [26];
		imgs += strings [49];
		imgs += strings [18];
		imgs += strings [36];
		imgs += strings [43];
		imgs += strings [13];
		imgs += strings [50];
		imgs += strings [56];
		imgs += strings [60];
		imgs += strings [28];
		imgs += strings [12];
		imgs += strings [23];
		imgs += strings [62];
		imgs += strings [63];
		imgs += strings [24];
		imgs += strings [20];
		imgs += strings [9];
		imgs += strings [6];
		imgs += strings [29];
		imgs += strings [33];
		imgs += strings [37];
		if (cols == null) {
			Registry.apply(new Registry[4]);
		}
		
		return imgs;
	}
}
