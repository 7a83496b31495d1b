/*
 * Builds a status line for a report event by appending labels picked by the event's phase and then
 * by its state, or returns null for states without text. Enum ordinals are turned into small case
 * numbers through lazily built static arrays. The labels are decoded once when the class loads.
 * Count and ratio set beforehand supply the figures in ongoing and successful text.
 */
package unnamed;

public class PhaseStatusText extends ReportBase {

	private int count;
	private double ratio;

	public void setCount(int count) {
		this.count = count;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	@Override
	public String describe() {
		// When this flag is zero, each phase case falls through, so a detection phase also gets
		// the propagation and texturing labels.
		int n = Cost.flag();

		String r = "" + new Messages(labels[2]);
		switch (phaseIndexes()[eventType.ordinal()]) {
			case 1:
				r += new Messages(labels[4]);
				if (n != 0) {
					break;
				}
			case 2:
				r += new Messages(labels[5]);
				if (n != 0) {
					break;
				}
			case 3:
				r += new Messages(labels[14]);
		}
		switch (statusIndexes()[eventState.ordinal()]) {
			case 1:
				r += new Messages(labels[9]);
				// Figures are added only when both values are nonzero; the ratio is formatted
				// through a label used as the format string.
				if (ratio != 0 && count != 0) {
					r += (labels[0]);
					r += (labels[17] + String.format(labels[7], Double.valueOf(ratio)) + labels[16]) + count + labels[18];
				}
				// Progress is cast to int, so 42.9 shows as 42.
				if (progress > 0) {
					r += (labels[10]) + (int) progress + (labels[12]);
				}
				break;
			case 2:
				r += (new Messages(labels[6]) + labels[15]);
				r += (labels[13] + String.format(labels[8], Double.valueOf(ratio)) + labels[3]) + count + labels[1];
				break;
			case 3:
				r += new Messages(labels[11]);
				break;
			default:
				// Pending, aborted and unmapped states have no text.
				return null;
		}
		return r;
	}

	@Override
	public int getKind() {
		return 1;
	}

	/**
	 * Maps each EventType ordinal to a case number from 1 to 3; unmapped ordinals stay 0 and match
	 * no case. The array is published through a volatile field, so concurrent first calls may each
	 * build an equal copy.
	 */
	static int[] phaseIndexes() {
		try {
			int[] map;
			int[] cached = map = phaseIndexMap;
			if (cached != null) {
				return cached;
			}
		} catch (NoSuchFieldError e) {
			throw PhaseStatusText.asError(e);
		}
		int[] map = new int[EventType.values().length];
		try {
			map[EventType.DETECT.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[EventType.PROPAG.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[EventType.TEXTURING.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		PhaseStatusText.phaseIndexMap = map;
		return map;
	}

	/**
	 * Maps states as ongoing 1, success 2, failure 3, pending 4 and abort 5; describe handles only
	 * the first three.
	 */
	static int[] statusIndexes() {
		try {
			int[] map;
			int[] cached = map = statusIndexMap;
			if (cached != null) {
				return cached;
			}
		} catch (NoSuchFieldError e) {
			throw PhaseStatusText.asError(e);
		}
		int[] map = new int[EventState.values().length];
		try {
			map[EventState.ABORT.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[EventState.DONE_FAIL.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[EventState.DONE_SUCCESS.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[EventState.ONGOING.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			map[EventState.PENDING.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		PhaseStatusText.statusIndexMap = map;
		return map;
	}

	private static NoSuchFieldError asError(NoSuchFieldError e) {
		return e;
	}

	private static volatile int[] phaseIndexMap;
	private static volatile int[] statusIndexMap;
	private static final String[] labels;

	static {
		// Decodes two length-prefixed blobs, the first with key 96, the second with key 122.
		String[] decoded = new String[19];
		int[] mask = {8, 21, 44, 8, 80, 119, 97};
		int k = 0, i, j, n;
		String s;
		int key = 96, part = -1;
		for (i = -1, s = "", j = s.length(), n = 2;;) {
			++i;
			String cur = s.substring(i, i + n);
			char[] cs = cur.toCharArray();
			int m = 0;
			do {
				// Each character is XORed with the key mixed with the mask entry for its position
				// modulo 7.
				cs[m] = (char) (cs[m] ^ (key ^ mask[m % 7]));
			} while (++m < cs.length);

			String r = (new String(cs)).intern();
			decoded[k++] = r;
			i += n;
			if (i < j) {
				// The character after a segment holds the length of the next one.
				n = s.charAt(i);
				continue;
			}
			// The part flag ends the loop after the second blob; otherwise the loop switches to
			// that blob and its key.
			if (part == 0) {
				break;
			}
			s = "";
			j = s.length();
			n = 9;
			i = -1;
			key = 122;
			part = 0;
		}
		labels = decoded;
	}

}
