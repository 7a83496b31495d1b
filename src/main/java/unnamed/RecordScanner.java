/*
 * Fills in the records found by FileScanner by reading each recorded file line by line and copying
 * tagged text into the record's existing keys. readRecords takes the very map
 * FileScanner.getRecords returns, so its changes show through both classes, and FileScanner.scan
 * must have run first or the map is null. Two keys are set from the file itself, its path and its
 * upper-cased three-char extension, before parsing. A non-null tasks array switches the loops to
 * unchecked paths.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecordScanner {
	private static HashMap<File, HashMap<String, String>> records;
	private static ObservableNode[] tasks;
	private static final String[] strings;
	// Decodes the string table
	static {
		// Same decoding scheme as FileScanner's table, with its own seven masks, start lengths and
		// keys, filling eight slots.
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		setTasks(null);
		int chunkLength = 2;
		int pos = -1;
		int key = 5;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 108;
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
			chunkLength = 16;
			pos = -1;
			key = 74;
			lastPart = true;
		}
		strings = decoded;
	}

	public static void readRecords() {
		ObservableNode[] tasks = getTasks();
		RecordScanner.records = FileScanner.getRecords();
		Iterator<Map.Entry<File, HashMap<String, String>>> entries = records.entrySet().iterator();
		if (tasks != null) {
			ObservableNode.setPool(new ObservableNode[1]);
		}
		// With tasks set, each loop takes its first element without checking
		if (tasks == null && !entries.hasNext()) {
			return;
		}
		do {
			Map.Entry<File, HashMap<String, String>> entry = entries.next();
			Log.logger.info(strings[2] + entry.getKey().getName() + "");
			records.get(entry.getKey()).replace(strings[6], entry.getKey().getPath());
			// Last three chars of the name, upper-cased: a file named photo.txt gives TXT; replace
			// only changes keys the record already has and never adds one.
			records.get(entry.getKey()).replace(strings[4], entry.getKey().getName()
					.substring(entry.getKey().getName().length() - 3).toUpperCase());
			try {
				BufferedReader reader = new BufferedReader(new FileReader(entry.getKey()));
				String line = reader.readLine();
				if (tasks != null || line != null) {
					do {
						// Every key is tested against every line, so a key found on several lines
						// keeps the value from the last one.
						Iterator<String> items = records.get(entry.getKey()).keySet().iterator();
						if (tasks != null || items.hasNext()) {
							do {
								String item = items.next();
								// contains matches the key literally while split reads it as a
								// regular expression, so keys with regex metacharacters can behave
								// differently in the two calls.
								if (line.contains("" + item + "")) {
									// Takes the text between the first and second occurrences of
									// the key, or to the line end, then cuts that at the first
									// strings[0] followed by the key.
									line = line.split("" + item + "")[1];
									line = line.split(strings[0] + item + "")[0];
									// replace swaps a value without changing the key set, so the
									// keySet iterator stays valid.
									records.get(entry.getKey()).replace(item, line);
									Log.logger.info("" + item + strings[1] + line);
								}
							} while (items.hasNext());
						}
						line = reader.readLine();
					} while (line != null);
				}
				reader.close();
			} catch (FileNotFoundException e) {
				// The handler sits inside the loop, so a missing file is logged with its path and
				// the remaining entries are still processed.
				Log.logger.error(strings[7] + entry.getKey().getPath() + strings[5]);
				e.printStackTrace();
			} catch (IOException e) {
				Log.logger.error(strings[3]);
				e.printStackTrace();
			}
		} while (entries.hasNext());
	}

	public static HashMap<File, HashMap<String, String>> getRecords() {
		return records;
	}

	public static void setTasks(ObservableNode[] task) {
		tasks = task;
	}

	public static ObservableNode[] getTasks() {
		return tasks;
	}
}
