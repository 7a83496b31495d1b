/*
 * Walks a directory tree from a given root and records at most one file per directory whose name
 * matches one of two string-table entries, mapping it to a fresh record from
 * ConfigUtil.createRecord(). scan resets the shared static map, counter and root before scanDir
 * recurses, so each call replaces the previous results, and getRecords hands that same map to
 * later stages. A directory holding a matching file is not descended into. The quiet flag, false
 * after class loading, picks between checked and unchecked loop paths and extra logging.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public class FileScanner {

	/**
	 * Keyed by the matched file; null until scan runs, then replaced by a new map on every scan.
	 */
	private static HashMap<File, HashMap<String, String>> records;
	private static int fileCount;
	private static File rootDir;
	private static boolean quiet;
	private static final String[] strings;
	// Decodes the string table
	static {
		// Each chunk of the encoded text is XORed char by char with key ^ mask, where mask cycles
		// through seven values by index mod 7, and the char after a chunk gives the next chunk's
		// length; a second pass restarts with its own length and key.
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 32;
		int pos = -1;
		setQuiet(false);
		int key = 87;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 109;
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
			chunkLength = 23;
			pos = -1;
			key = 45;
			lastPart = true;
		}
		strings = decoded;
	}

	public static void scan(String path) {
		boolean quiet = isActive();
		records = new HashMap<>();
		fileCount = 0;
		rootDir = new File(path);
		if (rootDir.isDirectory()) {
			scanDir(rootDir);
			if (!quiet) {
				ObservableNode.setPool(new ObservableNode[2]);
				Log.logger.error(strings[7] + rootDir.getPath() + strings[2]);
			}
		} else {
			Log.logger.error(strings[7] + rootDir.getPath() + strings[2]);
		}
		Log.logger.info(strings[6] + fileCount + strings[5]);
	}

	private static void scanDir(File dir) {
		boolean searchParam = isActive();
		boolean readParam = false;
		File readFile = null;
		try {
			// listFiles returns null for an unreadable path, which ends in the
			// NullPointerException handler below.
			for (File file : dir.listFiles()) {
				if (file.isFile()) {
					if (file.getName().equals(strings[3])) {
						readParam = true;
						readFile = file;
						if (searchParam) {
							continue;
						}
					}
					// A file with this name wins at once: it is recorded and this directory's walk
					// ends, even if a strings[3] file was seen earlier.
					if (file.getName().equals(strings[4])) {
						fileCount++;
						records.put(file, ConfigUtil.createRecord());
						return;
					}
				}
			}
			// Only when no strings[4] file exists does the remembered strings[3] file become the
			// record, and subdirectories are then skipped.
			if (readParam) {
				fileCount++;
				records.put(readFile, ConfigUtil.createRecord());
				return;
			}
			File[] subFiles = dir.listFiles();
			int index = 0;
			// When not active, the first entry is taken without checking
			if (!searchParam || index < subFiles.length) {
				do {
					File file = subFiles[index];
					if (file.isDirectory()) {
						Log.logger.info(strings[1] + file.getPath() + "");
						scanDir(file);
					}
					index++;
				} while (index < subFiles.length);
			}
		} catch (NullPointerException e) {
			Log.logger.error(strings[0]);
		}
	}

	/** Scans {@code dir} like {@link #scan(String)} and returns the folders of the image sets found (one per record). */
	public static java.util.ArrayList<File> scan(File dir) {
		scan(dir.getPath());
		java.util.ArrayList<File> sets = new java.util.ArrayList<>();
		// Order follows HashMap iteration, not the order of the walk.
		for (File record : records.keySet()) {
			sets.add(record.getParentFile());
		}
		return sets;
	}

	public static HashMap<File, HashMap<String, String>> getRecords() {
		return records;
	}

	public static void setQuiet(boolean quiet) {
		FileScanner.quiet = quiet;
	}

	public static boolean isQuiet() {
		return quiet;
	}

	public static boolean isActive() {
		return !isQuiet();
	}
}
