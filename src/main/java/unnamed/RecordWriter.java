/*
 * Appends tab-separated text to an output file: writeMap writes one line of a record's keys and
 * writeRecords one line of values per record held by RecordScanner. Both open the file in append
 * mode, so repeated calls add lines instead of overwriting. writeRecords needs
 * RecordScanner.readRecords to have run, since that is where the map is assigned. computeFlag
 * turns the format setting into the flag that picks checked or unchecked loops.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecordWriter {

	private static int format;
	private static final String[] strings;
	// Decodes the string table
	static {
		// Same decoding scheme as the other tables, with its own masks, lengths and keys, filling
		// five slots.
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 16;
		int pos = -1;
		setFormat(0);
		int key = 52;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 71;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos = pos + chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = 8;
			pos = -1;
			key = 23;
			lastPart = true;
		}
		strings = decoded;
	}

	public static void writeRecords(File output) {
		int flag = computeFlag();
		HashMap<File, HashMap<String, String>> records = RecordScanner.getRecords();
		try {
			// Each value is followed by a tab, so every line ends with a tab before its newline;
			// column order follows the record's HashMap iteration order.
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(output, true)));
			Iterator<Map.Entry<File, HashMap<String, String>>> entries = records.entrySet().iterator();
			if (flag == 0) {
				ObservableNode.setPool(new ObservableNode[5]);
			}
			// With a zero flag, each loop takes its first element without checking
			if (flag == 0 || entries.hasNext()) {
				do {
					HashMap<String, String> record = entries.next().getValue();
					Log.logger.info(strings[1] + record.get(strings[4]) + "");
					Iterator<String> items = record.keySet().iterator();
					if (flag == 0 || items.hasNext()) {
						do {
							String item = items.next();
							pw.print(record.get(item) + "\t");
						} while (items.hasNext());
					}
					pw.println();
				} while (entries.hasNext());
			}
			// PrintWriter does not throw on write errors, so only opening the file can reach the
			// IOException handler.
			pw.flush();
			pw.close();
		} catch (IOException e) {
			Log.logger.error(strings[2]);
			e.printStackTrace();
		}
	}

	public static void writeMap(HashMap<String, String> record, File output) {
		int flag = computeFlag();
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(output, true)));
			Iterator<String> keys = record.keySet().iterator();
			// With a zero flag, the first key is taken without checking
			if (flag == 0 || keys.hasNext()) {
				do {
					String i = keys.next();
					pw.print(i + "\t");
					Log.logger.info(strings[0] + i + strings[3]);
				} while (keys.hasNext());
			}
			pw.println();
			pw.flush();
			pw.close();
		} catch (IOException e) {
			// Unlike writeRecords, a failure here only prints the stack trace and is not logged.
			e.printStackTrace();
		}
	}

	public static void setFormat(int format) {
		RecordWriter.format = format;
	}

	public static int getFormat() {
		return format;
	}

	/**
	 * Format 0, the value set at class loading, yields 0b111000 (56), a non-zero flag, so the
	 * loops check hasNext first; any other format yields 0.
	 */
	public static int computeFlag() {
		if (getFormat() == 0) {
			return 0b111000;
		} else {
			return 0;
		}
	}
}
