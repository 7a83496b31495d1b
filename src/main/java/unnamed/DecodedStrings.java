/*
 * Decodes, when the class loads, up to fifteen strings from two encoded literals into an array.
 * Slots 0 to 11 and 13 become static string fields, and slots 12 and 14 become the date and time
 * formats built by DateFormats.create.
 */
package unnamed;

import java.text.SimpleDateFormat;

public class DecodedStrings {

	public static final String stringSlot2;
	public static String stringSlot0, stringSlot3;
	public static String stringSlot1, stringSlot4, stringSlot5;
	public static String stringSlot6, stringSlot7, stringSlot8;
	public static String stringSlot9, stringSlot10, stringSlot11;
	public static String stringSlot13;

	static {
	
		// decodes two encoded parts, each a run of chunks preceded by their lengths
		String[] strings = new String[15];
		int i = 0;

		String encoded = "";
		
		int length = encoded.length();
		int chunkLength = 10;
		int key = 59;
		boolean lastPart = false;
		// Starts at -1 because the loop increments j before cutting each chunk, so the first chunk
		// starts at index 0.
		int j = -1;

		while (true) {
			j++;
			char[] current = encoded.substring(j, j + chunkLength).toCharArray();

			int k = 0;
			do {
				// Each char is XORed with the part's key and one of seven values chosen by k mod
				// 7.
				current[k] ^= key ^ (k % 7 == 0 ? 0x33 : k % 7 == 1 ? 0x24 : k % 7 == 2 ? 0x41 : k % 7 == 3 ? 0x28 : k % 7 == 4 ? 0x56 : k % 7 == 5 ? 0x5d : 0x6a);
			} while (++k < current.length);

			strings[i++] = new String(current).intern();

			// Trace: a chunk of length 10 covers 0 to 9, so j becomes 10. The char at 10 gives the
			// next length, and the next j++ skips it to 11.
			if ((j += chunkLength) < length) {
				chunkLength = encoded.charAt(j);
			} else if (lastPart) {
				break;
			} else {
				// The second part restarts at index 0 with key 50 and first chunk length 5.
				// lastPart makes the end of this part stop the loop.
				encoded = "";
				length = encoded.length();
				chunkLength = 5;
				j = -1;
				key = 50;
				lastPart = true;
			}
		}
		
		stringSlot2 = strings[2];
		stringSlot8 = strings[8];
		stringSlot1 = strings[1];
		stringSlot7 = strings[7];
		stringSlot11 = strings[11];
		stringSlot5 = strings[5];
		stringSlot10 = strings[10];
		stringSlot9 = strings[9];
		stringSlot0 = strings[0];
		stringSlot6 = strings[6];
		stringSlot4 = strings[4];
		stringSlot13 = strings[13];
		stringSlot3 = strings[3];
		// Slots 12 and 14 are used only to build these formats.
		dateFormat = DateFormats.create(strings[12]);
		timeFormat = DateFormats.create(strings[14]);
	}

	public final static SimpleDateFormat dateFormat;
	public final static SimpleDateFormat timeFormat;
	
}
