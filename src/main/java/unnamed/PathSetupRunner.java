/*
 * Turns command-line tokens into a run configuration of four paths, a numeric value, a ratio and
 * several flags, then checks that configuration and gathers ImageRotator items before a run. parse
 * reads the tokens once: known switches set fields or take the token after them, and each path
 * switch goes through setPath, which rejects unknown keys and a second value for the same key.
 * Tokens that match no switch then fill the path keys still missing, in a fixed order. execute
 * runs on a parsed instance; it checks paths, fills a default value, scans and asks for
 * confirmation. Every message and option spelling comes from stringTable, which the static
 * initializer fills.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

/**
 * Reads the command line options and the paths to work on, and checks them
 * before a run.
 */
public class PathSetupRunner {
	/**
	 * The four path keys are assigned at the end of the static initializer from stringTable
	 * entries; setPath compares against them to pick the field to fill.
	 */
	private static final String parsedValue;
	private static final String keyFirst;
	private static final String keySecond;
	private static final String keyThird;
	/**
	 * Default that execute stores in parsedValue2 when no value was given and forced is not set.
	 */
	final static double negHalfPi = -Math.PI / 2;
	/**
	 * Filled by execute with the items scan marked true, plus the rejected ones when forced is
	 * set.
	 */
	List<ImageRotator> selected;
	/**
	 * NaN means no value was given; isValueSet tests this, so parse refuses a second value switch.
	 */
	double parsedValue2 = Double.NaN;
	/**
	 * Each path starts null, and setPath treats null as "not given yet".
	 */
	Path primaryPath = null;
	Path secondaryPath = null;
	Path tertiaryPath = null;
	Path quaternaryPath = null;
	/**
	 * When cleared, execute neither re-prompts for bad paths nor asks for confirmation.
	 */
	boolean interactive = true;
	public boolean optionSet = false;
	/**
	 * Set when the value token matches stringTable[58] ignoring case; parsedValue2 then stays NaN,
	 * and rejected items are kept.
	 */
	boolean forced = false;
	public double ratio = 0.5;

	public boolean isValueSet() {
		return !Double.isNaN(parsedValue2);
	}
	private static final String[] stringTable;

	/**
	 * Prints the key and path, then stores the path in the field for that key; only the
	 * parsedValue and keyFirst paths must already exist. The previous value goes into theChanged,
	 * so a repeated key is reported after the field has already been replaced.
	 */
	public void setPath(final String key, final Path dCopy, final PrintStream out) throws IllegalArgumentException {
		final boolean exists = dCopy.toFile().exists();
		Path theChanged = null;
		out.println(MessageFormat.format(stringTable[38], key, dCopy));

		if (key.equals(parsedValue)) {
			if (!exists) {
				throw new IllegalArgumentException(new StringBuilder(stringTable[16]).append(dCopy).toString());
			}
			theChanged = primaryPath;
			primaryPath = dCopy;
		} else if (key.equals(keyThird)) {
			theChanged = quaternaryPath;
			quaternaryPath = dCopy;
		} else if (key.equals(keySecond)) {
			theChanged = tertiaryPath;
			tertiaryPath = dCopy;
		} else if (key.equals(keyFirst)) {
			if (!exists) {
				throw new IllegalArgumentException(new StringBuilder(stringTable[28]).append(dCopy).toString());
			}
			theChanged = secondaryPath;
			secondaryPath = dCopy;
		} else {
			throw new IllegalArgumentException(new StringBuilder(stringTable[61]).append(key).toString());
		}
		
		// a path may only be given once
		if (!ListUtil.isNull(theChanged)) {
			throw new IllegalArgumentException(new StringBuilder(stringTable[32])
					.append(dCopy)
					.append(stringTable[66])
					.append(key)
					.append(stringTable[43])
					.append(theChanged)
					.toString());
		}
	}

	/**
	 * Prints the error and returns null instead of throwing, whether a switch lacks its argument
	 * or setPath rejects a path. order holds the keys that positional tokens fill, in sequence; a
	 * path switch removes its key so those tokens skip it.
	 */
	public static PathSetupRunner parse(final String[] args, final PrintStream out) {
		List<String> tokens = ListUtil.asList(args);
		final PathSetupRunner res = new PathSetupRunner();
		List<String> order = new LinkedList<>(
					ListUtil.asList(new String[] {
						stringTable[24],
						stringTable[37],
						stringTable[44],
						stringTable[5],
					}));
			final List<String> tokens2 = new LinkedList<>();
		// Declared outside the loop so the NoSuchElementException handler can name the switch that
		// had no argument.
		String nextToken = ""; //$NON-NLS-1$
		try {
			for (Iterator<String> tokIter = tokens.iterator(); tokIter.hasNext();) {
				nextToken = tokIter.next();
				// Matching ignores case because the token is lowercased before it is compared with
				// the table entries.
				final String lower = nextToken.toLowerCase();

				if (lower.equals(stringTable[8]) || lower.equals(stringTable[15])) {
					res.optionSet = true;
				} else if (lower.equals(stringTable[3])) {
					// Takes the next token; if the switch is the last token, next() throws
					// NoSuchElementException and parse returns null.
					res.ratio = NumberParser.parseOrDefault(tokIter.next(), res.ratio).doubleValue();
				} else if (lower.equals(stringTable[13]) || lower.equals(stringTable[26])
						|| lower.equals(stringTable[22])) {
					final String strVal = tokIter.next();
					// A second value switch is an error only if the first one stored a number; a
					// forced first switch leaves parsedValue2 NaN.
					if (res.isValueSet()) {
						throw new IllegalArgumentException(
								new StringBuilder(stringTable[1])
										.append(strVal)
										.append(stringTable[53])
										.append(res.parsedValue2)
										.toString());
					}
					out.println(new StringBuilder(stringTable[30]).append(strVal).toString());
					if (strVal.equalsIgnoreCase(stringTable[58])) {
						res.forced = true;
					} else {
						res.parsedValue2 = NumberParser.parse(strVal).doubleValue();
					}
				} else if (lower.equals(stringTable[41]) || lower.equals(stringTable[48])
						|| lower.equals(stringTable[68]) || lower.equals(stringTable[65])) {
					res.interactive = false;
				} else if (lower.equals(stringTable[9]) || lower.equals(stringTable[67])
						|| lower.equals(stringTable[63])) {
					res.setPath(parsedValue,
							Paths.get(tokIter.next()), out);
					order.remove(parsedValue);
				} else if (lower.equals(stringTable[39]) || lower.equals(stringTable[29])
						|| lower.equals(stringTable[33])) {
					res.setPath(keyFirst,

							Paths.get(tokIter.next()), out);
					order.remove(keyFirst);
				} else if (lower.equals(stringTable[45]) || lower.equals(stringTable[54])
						|| lower.equals(stringTable[57]) || lower.equals(stringTable[12])) {
					res.setPath(keyThird,
							Paths.get(tokIter.next()), out);
					order.remove(keyThird);
				} else if (lower.equals(stringTable[21]) || lower.equals(stringTable[40])
						|| lower.equals(stringTable[10])) {
					res.setPath(keySecond,
							Paths.get(tokIter.next()), out);
					order.remove(keySecond);
				} else {
					// Unknown tokens are set aside until every switch is seen, so switches may
					// appear anywhere in the list.
					tokens2.add(nextToken);
				}
			}
			// remaining plain arguments fill the paths not yet given, in order
			for (final String tok : tokens2) {
				// More positional tokens than remaining keys is an error; for example, if four
				// keys start in order and one is set by a switch, three tokens fill the rest and a
				// fourth is rejected.
				if (ListUtil.isEmpty(order)) {
					throw new IllegalArgumentException(
							new StringBuilder(stringTable[42])
									.append(tok).append(stringTable[60]).toString());
				}
				// Removing index 0 takes the earliest key still unfilled.
				res.setPath(order.remove(0), Paths.get(tok), out);
			}
		} catch (final NoSuchElementException nsee) {
			out.println(new StringBuilder(stringTable[46])
					.append(nextToken).append(stringTable[7]).toString());
			return null;
		} catch (final IllegalArgumentException iae) {
			out.println(iae.getMessage());
			return null;
		}

		return res;
	}

	/**
	 * Prints one of three messages; returns true only when the path is non-null and exists on
	 * disk.
	 */
	private boolean checkPath(final PrintStream out, final Path d, final String key) {
		if (ListUtil.isNull(d)) {
			out.println(new StringBuilder(stringTable[4]).append(key).append("").toString()); //$NON-NLS-1$
			return false;
		} else if (!d.toFile().exists()) {
			out.println(new StringBuilder(stringTable[25]).append(key).append(stringTable[31]).append(d).toString());
			return false;
		}
		out.println(new StringBuilder(stringTable[6]).append(key).append(stringTable[52]).append(d).toString());
		return true;
	}

	/**
	 * Returns INVALID on read errors, bad required paths or a failed scan, ABORTED when the user
	 * declines, and OK otherwise.
	 */
	public Outcome execute(final PrintStream out, final InputStream in) {
		out.println(stringTable[0]);

		boolean primaryOk;
		boolean secondaryOk;
		try {
			// The assignment inside the condition keeps primaryOk current. When not interactive
			// the body never runs, so one failed check leaves primaryOk false.
			while (!(primaryOk = checkPath(out, primaryPath, stringTable[62])) && interactive) {
				out.println(stringTable[36]);
				primaryPath = Paths.get(
						Console.readLine(in).replaceAll(
								"", //$NON-NLS-1$
								"")); //$NON-NLS-1$
			}
			while (!(secondaryOk = checkPath(out, secondaryPath, stringTable[35]))
					&& interactive) {
				out.println(stringTable[56]);
				secondaryPath = Paths.get(
						Console.readLine(in).replaceAll("", //$NON-NLS-1$
								"")); //$NON-NLS-1$
			}
		} catch (final IOException ioe) {
			return Outcome.INVALID;
		}
		if (!secondaryOk || !primaryOk) {
			return Outcome.INVALID;
		}

		// The last two paths are checked only to print their status; their result does not stop
		// the run.
		checkPath(out, tertiaryPath, stringTable[2]);
		checkPath(out, quaternaryPath, stringTable[55]);

		// Without a value, a run that is not forced uses negHalfPi; a forced run keeps NaN.
		if (!isValueSet()) {
			out.println();
			out.print(stringTable[49]);
			if (!forced) {
				out.println(stringTable[64]);
				parsedValue2 = negHalfPi;
			} else {
				out.println(stringTable[50]);
			}
			out.println();
		}

		out.println(stringTable[11]);
		final Map<Boolean, List<ImageRotator>> sb;
		try {
			// scan gets this whole configuration and returns items split by a true or false key.
			sb = ImageRotator.scan(this);
		} catch (final IOException ioe) {
			return Outcome.INVALID;
		}
		// computeIfAbsent makes sure both lists exist even if scan left a key out; selected is the
		// map's own list, so the addAll below changes it.
		selected = sb.computeIfAbsent(true, key -> new ArrayList<>());
		List<ImageRotator> rejected = sb.computeIfAbsent(false, key -> new ArrayList<>());

		out.printf(stringTable[17],
				selected.size() + rejected.size());
		if (ListUtil.isEmpty(rejected)) {
			out.println(stringTable[19]);
		} else if (forced) {
			out.println(new StringBuilder(String.valueOf(rejected.size()))
					.append(stringTable[27]).toString());
			selected.addAll(rejected);
		} else {
			out.println(
					new StringBuilder(String.valueOf(rejected.size()))
							.append(stringTable[47]).toString());
			out.println(rejected.parallelStream().map(ImageRotator::getProject).map(ImageItem::getName).collect(
					Collectors.joining(stringTable[59], stringTable[14], ""))); //$NON-NLS-1$
		}

		out.println();
		try {
			// Confirmation is asked only when interactive; a run that is not interactive goes
			// straight to OK.
			if (interactive
					&& !Console.confirm(stringTable[23], true, out,
							in)) {
				return Outcome.ABORTED;
			}
		} catch (final IOException ioe) {
			return Outcome.INVALID;
		}
		return Outcome.OK;
	}

	// Decodes the string table from two packed blocks, each with its own key.
	static {
		String[] stringTable0 = new String[69];
		int index = 0;
		String string = "";
		int stringLen = string.length();
		int initie = -1;
		char delimChar = '$';
		int xorKey = 44;
		boolean lastBlock = false;
		while (true) {
			initie++;
			// A block is a series of chunks: the first chunk's length comes from delimChar, and
			// each later length is the char just after the previous chunk.
			final String delimIn = string.substring(initie, initie + delimChar);
			final char[] chars = delimIn.toCharArray();
			int h = 0;
			do {
				final char un = chars[h];
				int c = 0;
				switch (h % 7) {
				default:
					c = 18;
					break;
				case 0:
					c = 45;
					break;
				case 1:
					c = 86;
					break;
				case 2:
					c = 113;
					break;
				case 3:
					c = 123;
					break;
				case 4:
					c = 122;
					break;
				case 5:
					c = 78;
					break;
				}
				// Each char is XORed with the block key combined with a constant that repeats
				// every seven positions.
				chars[h] = (char) (un ^ (xorKey ^ c));
				h++;
			} while (h < chars.length);
			final String parsed = new String(chars).intern();
			stringTable0[index++] = parsed;
			// Moves past the chunk. While data remains, the next length is read; once the first
			// block ends, the second block with its own key is loaded once, and the loop stops
			// after that.
			if ((initie += delimChar) < stringLen) {
				delimChar = string.charAt(initie);
				continue;
			}
			if (lastBlock) {
				break;
			}
			string = "";
			stringLen = string.length();
			delimChar = '\2';
			initie = -1;
			xorKey = 104;
			lastBlock = true;
		}
		stringTable = stringTable0;
		// These keys must be read after stringTable is assigned, because setPath and parse compare
		// tokens and keys against them.
		parsedValue = stringTable[20];
		keyFirst = stringTable[34];
		keyThird = stringTable[18];
		keySecond = stringTable[51];
	}
}
