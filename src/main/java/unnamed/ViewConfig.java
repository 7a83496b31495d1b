/*
 * Holds the viewer's settings as static fields with built-in defaults, which load replaces from a
 * caller's PropertyMap when the map carries each setting's key. Besides plain values, load builds
 * the alias groups, the label names and values, three nested settings groups, the view bounds, the
 * sorted zoom table and the named widths and ranges; the lookup and format methods then read those
 * results and fall back to defaults when something was never loaded. Every key and marker the
 * class looks up comes from a string table that the static initializer fills once, before any
 * other member can run. Elements in entries are paired by a shared key through a lazily rebuilt
 * index, and open DocumentSession shapes are grouped and offered names. All state is static and
 * shared, so load must run before the zoom, alias and group lookups that depend on what it fills
 * in.
 */
package unnamed;

import geometry.Interval;
import geometry.Point32;
import geometry.RgbVector;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class is one shared settings holder; a change made through any
 * field or through load is seen by every reader.
 */
public class ViewConfig {
	public static final double defaultZoomStep = 0.03;
	public static final double minZoomStep = 0.01;
	public static final double panSpeed = 0.05;
	public static final double rotateSpeed = 0.05;
	public static final double scaleUnit = 1.0;

	/**
	 * Mutable defaults: load overwrites wheelStep, dragThreshold, tiltStep and pinchStep when
	 * their keys are present, while rollStep keeps this value unless other code assigns it.
	 */
	public static double wheelStep = 0.03;
	public static double dragThreshold = 0.01;
	public static double tiltStep = 0.05;
	public static double pinchStep = 1.0;
	public static double rollStep = 0.05;

	public static final double unitScale = 1.0;
	public static final double halfScale = 0.5;
	public static final double maxDistance = 20.0;
	public static final boolean debugEnabled = true;
	public static final int retryCount = 3;
	public static final double tileSize = 1000.0;
	/**
	 * The factor π/180 that turns degrees into radians; cosOneDegree below is computed from it
	 * once, when the class initializes.
	 */
	public static final double degreesToRadians = 0.017453292519943295;
	public static final double epsilon = 0.05;
	public static final double cosOneDegree = Math.cos(degreesToRadians);

	/**
	 * Null until load runs, which builds it from epsilonSmall; anything reading it earlier must
	 * cope with null.
	 */
	public static ViewBounds viewBounds;

	/**
	 * Each final key string gets its value exactly once, in the static initializer, from a fixed
	 * slot of stringTable; Java requires that single assignment before initialization ends.
	 */
	public static final String key13;
	public static final String key282;
	public static final String key271;
	public static final String key218;
	public static final String key192;
	public static final String key302;
	public static final String key41;
	public static final String key257;
	public static final String key332;
	public static final String key286;
	public static final String key186;
	public static final String key193;
	public static final String key133;
	public static final String key11;
	public static final String key81;
	public static final String key317;
	public static final String key248;
	public static final String key177;
	public static final String key6;
	public static final String key155;
	public static final String key219;
	public static final String key208;
	public static final String key158;
	public static final String key298;
	public static final String key171;
	public static final String key315;
	public static final String key309;
	public static final String key75;
	public static final String key300;
	public static final String key303;
	public static final String key20;
	public static final String key89;
	public static final String key143;
	public static final String key346;
	public static final String key45;

	/**
	 * Parallel lists: the level at index i belongs to the threshold at index i. load clears both,
	 * then inserts into both at the same index so the thresholds stay in ascending order. Both
	 * stay empty until a load carries the zoom table.
	 */
	public static List<Double> zoomLevels = new ArrayList<>();
	public static List<Double> zoomThresholds = new ArrayList<>();

	public static double minAngle = 0.01;
	public static double minTilt = 0.01;
	public static boolean smoothCamera = true;

	public static final String key72;
	public static final String key307;
	public static final String key24;
	public static final String key47;
	public static final String key27;
	public static final String key76;
	public static final String key15;
	public static final String key57;
	public static final String key249;
	public static final String key137;
	public static final String key297;
	public static final String key187;
	public static final String key209;
	public static final String key118;
	public static final String key234;
	public static final String key320;
	public static final String key269;
	public static final String key163;
	public static final String key62;
	public static final String key159;
	/**
	 * Matches the literal 18 that the precision getters return when their group or key is missing.
	 */
	public static final int defaultPrecision = 18;
	public static final String key287;
	public static final String key210;
	public static final String key83;
	public static final String key299;
	public static final String key324;
	public static final String key73;
	public static final String key88;
	public static final String key262;

	/**
	 * Stored as absolute cosines rather than angles. load replaces each one with |cos| of a degree
	 * value converted to radians, so a setting of 60 becomes |cos(60·π/180)| = 0.5.
	 */
	public static double maxPitchCos = Math.abs(Math.cos(0.8726646259971648));
	public static double maxYawCos = Math.abs(Math.cos(0.8726646259971648));
	public static double minRollCos = Math.abs(Math.cos(0.3490658503988659));

	/**
	 * Both are replaced by load from their own keys.
	 */
	public static double minZoom = 5.0;
	public static double maxZoom = 10.0;
	public static int bufferSize = 8192;
	public static boolean useCache = false;
	public static boolean showLabels = true;
	public static boolean showGrid = true;
	public static boolean showAxes = true;
	public static boolean showCompass = true;

	/**
	 * Four parallel families of values, one per index 0 to 3; each field is read by load from its
	 * own key.
	 */
	public static int detailLevel0 = 1;
	public static int detailLevel1 = 1;
	public static int detailLevel2 = 1;
	public static int detailLevel3 = 1;
	public static double dimFactor0 = 0.65;
	public static double dimFactor1 = 0.65;
	public static double dimFactor2 = 0.65;
	public static double dimFactor3 = 0.65;
	public static int maxItems0 = 5;
	public static int maxItems1 = 5;
	public static int maxItems2 = 5;
	public static int maxItems3 = 5;

	/**
	 * Null means alias filtering is off: isAliasOf then accepts every alias and aliasesContaining
	 * returns null. Once load sees the alias key, this becomes a map, possibly empty.
	 */
	public static Map<String, List<String>> aliasGroups = null;
	/**
	 * Keys are stored in lower case by load, and defaultSpanFor and rangeFor lower-case the name
	 * they look up, so the lookups ignore case.
	 */
	public static Map<String, Double> namedWidths = new HashMap<>();
	public static Map<String, Interval> namedRanges = new HashMap<>();

	public static double baseStep = 0.01;
	public static double baseTilt = 0.01;
	/**
	 * The fallback half-width returned by defaultSpanFor for a null or unknown name.
	 */
	private static double defaultSpan = 0.02;
	/**
	 * The fallback returned by rangeFor. load can change its bounds in place or replace the whole
	 * object, and rangeFor hands out this very instance.
	 */
	private static Interval defaultInterval = new Interval(-0.05, 0.05);
	public static double zoomSensitivity = 0.05;
	public static double smoothFactorF = 0.02;
	public static double smoothFactorG = 0.02;
	public static double smoothFactorH = 0.02;
	public static double smoothFactorI = 0.02;
	public static double orbitSpeed = 1.5;
	public static double dollySpeed = 1.5;
	public static double zoomDamping = 0.8;
	public static double panDamping = 0.8;
	public static double pitchSpeed = 1.5;
	public static double yawSpeed = 2.5;
	public static double rollDamping = 0.8;
	public static double maxSpeed = 2.0;
	public static double pinchSpeed = 1.5;
	public static double wheelSpeed = 1.5;
	public static double fadeDamping = 0.8;
	public static double settleDamping = 0.8;
	public static double lodBias = 1.5;
	public static double cullBias = 1.5;
	public static double lightBias = 1.5;
	public static double shadowBias = 1.5;
	public static double fogBias = 1.5;
	public static double haloBias = 1.5;
	public static double glowBias = 1.5;
	public static double flareBias = 1.5;
	public static double cameraScale = 1.0;
	/**
	 * Kept in radians; load reads the setting in degrees and converts it, and formatPitch converts
	 * back. The default prints as 0.573 degrees.
	 */
	public static double pitchRadians = 0.010000736613927507;
	public static double yawRadians = 0.017453292519943295;
	public static double panStep = 0.05;
	public static double minPitch = 0.005;
	/**
	 * Like pitchRadians: read in degrees by load, stored in radians and printed back in degrees by
	 * formatYawTolerance.
	 */
	public static double yawTolerance = 0.010000736613927507;
	public static double rollLimit = 0.01;
	public static double epsilonSmall = 0.001;
	public static int historyLimit = 100;
	/**
	 * The six text fields are taken from the string table when the class initializes; load can
	 * replace labelFormat alone.
	 */
	public static String labelFormat;
	public static String titleFormat;
	public static String unitFormat;
	public static String colorFormat;
	public static String fontName;
	public static String iconName;
	public static int precisionDigits = 3;
	public static boolean showTooltips = true;
	public static double jitter = 0.003;
	public static boolean invertAxis = false;
	/**
	 * Read by load through getDouble, which is given the current value as its fallback, so an
	 * unusable entry leaves the default in place.
	 */
	public static double nearPlane = 5.0;
	public static double farPlane = 20.0;
	public static double smoothingWindow = 0.1;
	public static int frameRate = 60;
	public static double edgeMargin = 0.1;
	public static double boundsScale = 4.0;
	public static double edgeBias = 0.5;
	public static int columnCount = 5;
	public static int rowCount = 2;
	public static int gridCols = 5;
	public static int gridRows = 2;
	public static double snapDistance = 0.05;
	public static double snapAngle = 0.1;
	// shapes: drawn in the scene; snap reach as a share of the distance along the axis, at most maxSnapDistance
	public static boolean showShapes = true;
	public static double snapFactor = 0.1;
	public static double maxSnapDistance = 0.05;
	// smallest brightness step (0..1) that counts as an edge when a shape is fitted to an image
	public static double edgeThreshold = 0.1;
	// what an element's export takes by default
	public static double exportScale = 1.0;
	public static double exportQuality = 1.0;
	public static String exportFormat = "";
	public static String exportLayout = "";
	public static boolean exportImages = true;
	public static boolean exportOverlays = true;
	public static boolean exportLabels = true;
	// convex solids fitted to the image of their surface: guides shown, how close sizes and planes must match, the
	// search margins around a side, and the search scales and thresholds for one solid and for a pair of them
	public static boolean showGuides = true;
	public static double sizeTolerance = 0.01;
	public static double alignTolerance = 0.01;
	public static double innerMargin = 0.02;
	public static double outerMargin = 0.05;
	public static double scaleX = 1.2;
	public static double scaleY = 1.2;
	public static double scaleXLimit = 2.0;
	public static double scaleYLimit = 2.0;
	public static boolean detectCorners = true;
	public static double cornerThreshold = 0.1;
	public static double colorThreshold = 0.1;
	public static double pairScaleX = 1.5;
	public static double pairScaleY = 1.5;
	public static double pairScaleXLimit = 3.0;
	public static double pairScaleYLimit = 3.0;
	public static boolean pairDetectCorners = false;
	public static double pairEdgeThreshold = 0.15;
	public static double pairCornerThreshold = 0.15;
	public static double pairColorThreshold = 0.15;
	public static ImageFitOptions imageOptions = new ImageFitOptions();
	// layer names per shape type, and the names offered per shape code
	public static Map<String, List<String>> shapeLayers = new HashMap<>();
	public static Map<String, List<String>> shapeNames = new HashMap<>();
	public static boolean exportGrid = false;
	public static int maxEntries = 100;
	/**
	 * Replaced by load from an RgbVector setting whose components feed the float Color
	 * constructor; that constructor rejects any component outside 0 to 1.
	 */
	public static Color highlightColor = new Color(0, 0.5f, 0);
	/**
	 * Each names array sits beside a PropertyMap group. load creates each group only when one of
	 * its keys appears, so a null group means none of them was set.
	 */
	public static String[] layerNames = null;
	public static PropertyMap primarySettings = null;
	public static String[] groupNames = null;
	public static PropertyMap secondarySettings = null;
	public static String[] filterNames = null;
	public static PropertyMap tertiarySettings = null;
	public static boolean logEnabled = true;
	public static boolean allowFallback = true;
	public static double minDelta = 0.002;
	/**
	 * load stores the caller's map here itself, not a copy, and getNamedValue reads from it later.
	 */
	public static PropertyMap activeSettings = new PropertyMap();

	/**
	 * Built together by load with one slot per parsed part, so labelNames and labelValues always
	 * have the same length once set; both are also published to ElementInfo.
	 */
	public static String[] labelNames = null;
	public static final String key188;
	public static final String key329;
	public static final String key54;
	public static final String key46;
	public static String[] labelValues = null;

	public static boolean autoSave = true;
	/**
	 * Evaluated once, when the class initializes; later changes to the feature flag are not
	 * reflected here.
	 */
	public static boolean debugMode = Feature.DebugMode.isEnabled();
	public static boolean legacyMode = false;
	/**
	 * The groups that rebuildIndex scans. After changing this list or its elements' keys, call
	 * markIndexDirty so the next findOtherEntry rebuilds the index.
	 */
	public static List<ElementGroup> entries = new ArrayList<>();
	/**
	 * Maps a key to a two-slot array holding the first and the latest element that carry that key.
	 */
	private static Map<String, ElementInfo[]> entryIndex = new HashMap<>();
	/**
	 * Starts true so the first findOtherEntry builds the index; rebuildIndex clears it when it
	 * finishes.
	 */
	private static boolean indexDirty = true;

	/**
	 * Slots are filled in order by the static block; every key, marker and prefix the class uses
	 * is read from a fixed slot of this table.
	 */
	private static final String[] stringTable;

	static {
		// count advances by one per decoded segment, so segments land in the table in the order
		// they appear in the blobs.
		String[] table = new String[349];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		// Only the first segment's length is given here; each later length is read from the
		// character that follows the previous segment.
		int segmentLength = 23;
		// Starting at -1 lets the increment at the top of the loop land on 0 for the first
		// segment, and later skip the length character that precedes each segment.
		int position = -1;
		// The key is combined with the per-position mask, and it differs for the second blob.
		int key = 20;
		boolean lastBlob = false;
		// Two encoded blobs; every segment is XOR-decoded and the char after it holds the next segment's length.
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters, chosen by the character's place within
				// its segment, so the same character decodes differently at different places.
				switch (index % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 89;
					break;
				}
				// Each character is XORed with the key XORed with the mask; applying the same XOR
				// again would restore it.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal strings share one instance, so identity and equality agree for
			// table entries.
			table[count++] = new String(chars).intern();
			// If data is left, the character at the new position gives the next segment's length
			// and the loop continues; otherwise the current blob is finished.
			if ((position += segmentLength) < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}
			// The second pass ends the loop. After the first blob, the state below is reset for
			// the second blob, with the flag set so this break is reached next time.
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			segmentLength = 23;
			position = -1;
			key = 6;
			lastBlob = true;
		}
		// The key fields below can be read only after the table is complete, which is why they are
		// assigned after the loop.
		stringTable = table;
		key15 = stringTable[15];
		key320 = stringTable[320];
		key159 = stringTable[159];
		key133 = stringTable[133];
		key137 = stringTable[137];
		key76 = stringTable[76];
		key324 = stringTable[324];
		key248 = stringTable[248];
		key171 = stringTable[171];
		key83 = stringTable[83];
		key210 = stringTable[210];
		key46 = stringTable[46];
		key302 = stringTable[302];
		key163 = stringTable[163];
		key27 = stringTable[27];
		key118 = stringTable[118];
		key307 = stringTable[307];
		key297 = stringTable[297];
		key41 = stringTable[41];
		key315 = stringTable[315];
		key11 = stringTable[11];
		key187 = stringTable[187];
		key218 = stringTable[218];
		key208 = stringTable[208];
		key298 = stringTable[298];
		key282 = stringTable[282];
		key72 = stringTable[72];
		key234 = stringTable[234];
		key286 = stringTable[286];
		key300 = stringTable[300];
		key192 = stringTable[192];
		key88 = stringTable[88];
		key13 = stringTable[13];
		key193 = stringTable[193];
		key62 = stringTable[62];
		key287 = stringTable[287];
		key332 = stringTable[332];
		key317 = stringTable[317];
		key249 = stringTable[249];
		key73 = stringTable[73];
		key329 = stringTable[329];
		key20 = stringTable[20];
		key155 = stringTable[155];
		key257 = stringTable[257];
		key89 = stringTable[89];
		key24 = stringTable[24];
		key309 = stringTable[309];
		key271 = stringTable[271];
		key303 = stringTable[303];
		key47 = stringTable[47];
		key346 = stringTable[346];
		key6 = stringTable[6];
		key81 = stringTable[81];
		key188 = stringTable[188];
		key186 = stringTable[186];
		key269 = stringTable[269];
		key45 = stringTable[45];
		key177 = stringTable[177];
		key158 = stringTable[158];
		key75 = stringTable[75];
		key143 = stringTable[143];
		key299 = stringTable[299];
		key262 = stringTable[262];
		key219 = stringTable[219];
		key54 = stringTable[54];
		key57 = stringTable[57];
		key209 = stringTable[209];
		// Unlike the final keys, these six fields are plain defaults and can be reassigned later.
		labelFormat = stringTable[121];
		titleFormat = stringTable[105];
		unitFormat = stringTable[170];
		colorFormat = stringTable[296];
		fontName = stringTable[321];
		iconName = stringTable[98];
	}

	/**
	 * Walks the ascending thresholds and returns the level paired with the first threshold at
	 * least as large as the distance; beyond the last one it returns the last level. With
	 * thresholds [1, 5] and levels [0.2, 0.8], distance 1 gives 0.2, distance 3 gives 0.8 and
	 * distance 9 gives 0.8. At least one level must be loaded, since with empty lists the final
	 * get uses index -1 and throws.
	 */
	public static double zoomForDistance(double distance) {
		int index = 0;
		for (Double threshold : zoomThresholds) {
			if (distance <= threshold) {
				return zoomLevels.get(index).doubleValue();
			}
			index++;
		}
		return zoomLevels.get(zoomLevels.size() - 1).doubleValue();
	}

	/**
	 * Mirrors the zoom level for the distance into the interval from -zoom to +zoom.
	 */
	public static Interval symmetricRange(double distance) {
		double zoom = zoomForDistance(distance);
		return new Interval(-zoom, zoom);
	}

	/**
	 * Removes every occurrence of two table strings; String.replace matches literally, not as a
	 * pattern.
	 */
	public static String stripMarkers(String text) {
		return text.replace(stringTable[50], "").replace(stringTable[285], "");
	}

	/**
	 * Each containsMarker test below is a plain substring check against one table entry; null text
	 * throws a NullPointerException.
	 */
	public static boolean containsMarker304(String text) {
		return text.contains(stringTable[304]);
	}

	public static boolean containsMarker334(String text) {
		return text.contains(stringTable[334]);
	}

	public static boolean containsMarker239(String text) {
		return text.contains(stringTable[239]);
	}

	public static boolean containsMarker312(String text) {
		return text.contains(stringTable[312]);
	}

	public static boolean containsMarker44(String text) {
		return text.contains(stringTable[44]);
	}

	public static boolean containsMarker288(String text) {
		return text.contains(stringTable[288]);
	}

	public static boolean containsMarker113(String text) {
		return text.contains(stringTable[113]);
	}

	public static boolean containsMarker146(String text) {
		return text.contains(stringTable[146]);
	}

	/**
	 * With no alias groups every alias matches. An alias that is absent or has an empty group
	 * matches nothing. Otherwise the tag must equal a member, ignoring case: with group ["Box",
	 * "Cube"], tag "cube" matches.
	 */
	private static boolean isAliasOf(String alias, String tag) {
		if (aliasGroups == null) return true;

		List<String> group = aliasGroups.get(alias);
		if (Checks.isEmpty(group)) return false;

		for (String member : group) {
			if (member.equalsIgnoreCase(tag)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null element never matches; otherwise the element's type is checked against the alias
	 * group.
	 */
	public static boolean matchesAlias(String alias, ElementInfo element) {
		return element == null ? false : isAliasOf(alias, element.getType());
	}

	/** Whether the value under the key is an angle (an orientation, which repeats every pi). */
	public static boolean isAngleKey(String key) {
		return AngleKeys.isOrientation(key);
	}

	/** Whether the label row of the given name is shown for the element: labels are on and its type is in that alias group. */
	public static boolean isShown(String name, ElementInfo element) {
		return showLabels && matchesAlias(name, element);
	}

	/**
	 * Lists every alias whose group contains the member exactly, case included, unlike the
	 * case-insensitive isAliasOf. Returns null when alias groups are off and an empty list when
	 * none match.
	 */
	public static List<String> aliasesContaining(String member) {
		if (aliasGroups == null) return null;

		List<String> result = new ArrayList<>();
		for (Map.Entry<String, List<String>> entry : aliasGroups.entrySet()) {
			String alias = entry.getKey();
			List<String> group = entry.getValue();
			if (Checks.isEmpty(group) || !group.contains(member)) {
				continue;
			}
			result.add(alias);
		}

		return result;
	}

	/**
	 * Only sets the flag; the index is rebuilt on the next findOtherEntry call.
	 */
	public static void markIndexDirty() {
		indexDirty = true;
	}

	/**
	 * Does nothing while the index is clean; otherwise it rebuilds the whole index from entries.
	 */
	public static void rebuildIndex() {
		if (!indexDirty) return;

		entryIndex.clear();
		for (ElementGroup group : entries) {
			if (group == null) {
				continue;
			}
			List<ElementInfo> elements = group.getElements();
			if (Checks.isEmpty(elements)) {
				continue;
			}
			for (ElementInfo element : elements) {
				// The key comes from one property. When that is missing, a second property is
				// tried, but it is ignored when it equals the element's own name.
				String key = (String) element.getProperty(stringTable[263]);
				if (key == null) {
					key = (String) element.getProperty(stringTable[265]);
					if (key != null && key.equals(element.getName())) {
						key = null;
					}
				}
				if (key == null) {
					continue;
				}
				// The first element with a key fills slot 0 and later ones go to slot 1. A third
				// element with the same key therefore replaces the second: for a, b and c all
				// sharing a key, the pair ends as [a, c].
				ElementInfo[] pair = entryIndex.get(key);
				if (pair == null) {
					pair = new ElementInfo[2];
					pair[0] = null;
					pair[1] = null;
					entryIndex.put(key, pair);
				}
				if (pair[0] == null) {
					pair[0] = element;
					continue;
				}
				pair[1] = element;
			}
		}
		indexDirty = false;
	}

	/**
	 * Rebuilds a stale index first, then derives the element's key the same two-step way, reading
	 * its fallback key from its own table slot.
	 */
	public static ElementInfo findOtherEntry(ElementInfo element) {
		if (element == null) return null;

		if (indexDirty) {
			rebuildIndex();
		}

		String key = (String) element.getProperty(stringTable[263]);
		if (key == null) {
			key = (String) element.getProperty(stringTable[326]);
			if (key != null && key.equals(element.getName())) {
				key = null;
			}
		}

		if (key == null) return null;

		ElementInfo[] pair = entryIndex.get(key);
		if (pair == null) return null;

		// Returns whichever slot is not the element. For pair [a, b], a gives b and b gives a; for
		// [a, null], a gives null. An element missing from the pair gets slot 0.
		return pair[0] != element ? pair[0] : (pair[1] != element ? pair[1] : null);
	}

	/**
	 * Collects elements whose property equals the name exactly. The list is created only on the
	 * first match, so no match returns null rather than an empty list.
	 */
	public static List<ElementInfo> entriesNamed(String name) {
		List<ElementInfo> result = null;
		for (ElementGroup group : entries) {
			if (group == null) {
				continue;
			}
			List<ElementInfo> elements = group.getElements();
			if (Checks.isEmpty(elements)) {
				continue;
			}
			for (ElementInfo element : elements) {
				String value = (String) element.getProperty(stringTable[23]);
				if (value != null && value.equals(name)) {
					if (result == null) {
						result = new ArrayList<>();
					}
					result.add(element);
				}
			}
		}

		return result;
	}

	/**
	 * Each block tests for one table key with has and then reads a value through a table key,
	 * casting it to the field's boxed type. A value of another type throws ClassCastException, and
	 * a null unboxed into a primitive throws NullPointerException. Keys that are absent leave the
	 * current value, so repeated loads accumulate.
	 */
	public static void load(PropertyMap settings) {
		activeSettings = settings;
		if (activeSettings.has(stringTable[131])) {
			snapAngle = (Double) activeSettings.get(stringTable[289]);
		}
		if (activeSettings.has(stringTable[342])) {
			// The setting is in degrees and is stored as the absolute cosine of its radian value,
			// matching the defaults' form.
			maxYawCos = Math.abs(Math.cos(((Double) activeSettings.get(stringTable[141])).doubleValue() * Math.PI / 180.0));
		}
		if (activeSettings.has(stringTable[176])) {
			minRollCos = Math.abs(Math.cos(((Double) activeSettings.get(stringTable[123])).doubleValue() * Math.PI / 180.0));
		}
		if (activeSettings.has(stringTable[330])) {
			maxPitchCos = Math.abs(Math.cos(((Double) activeSettings.get(stringTable[197])).doubleValue() * Math.PI / 180.0));
		}
		if (activeSettings.has(stringTable[21])) {
			maxZoom = (Double) activeSettings.get(stringTable[225]);
		}
		if (activeSettings.has(stringTable[17])) {
			minZoom = (Double) activeSettings.get(stringTable[276]);
		}
		if (activeSettings.has(stringTable[78])) {
			useCache = (Boolean) activeSettings.get(stringTable[280]);
		}
		if (activeSettings.has(stringTable[149])) {
			bufferSize = (Integer) activeSettings.get(stringTable[112]);
		}
		if (activeSettings.has(stringTable[172])) {
			defaultSpan = (Double) activeSettings.get(stringTable[182]);
		}
		if (activeSettings.has(stringTable[167])) {
			// Changes the shared defaultInterval in place to [-span, span]; callers that already
			// received it from rangeFor see the new bounds.
			double span = (Double) activeSettings.get(stringTable[340]);
			defaultInterval.x = -span;
			defaultInterval.y = span;
		}
		if (activeSettings.has(stringTable[82])) {
			// Degrees to radians: a setting of 1 stores about 0.01745.
			pitchRadians = (Double) activeSettings.get(stringTable[161]) * Math.PI / 180.0;
		}
		if (activeSettings.has(stringTable[116])) {
			yawRadians = (Double) activeSettings.get(stringTable[34]) * Math.PI / 180.0;
		}
		if (activeSettings.has(stringTable[22])) {
			zoomSensitivity = (Double) activeSettings.get(stringTable[226]);
		}
		if (activeSettings.has(stringTable[162])) {
			panStep = (Double) activeSettings.get(stringTable[242]);
		}
		if (activeSettings.has(stringTable[144])) {
			minPitch = (Double) activeSettings.get(stringTable[318]);
		}
		if (activeSettings.has(stringTable[1])) {
			yawTolerance = (Double) activeSettings.get(stringTable[323]) * Math.PI / 180.0;
		}
		if (activeSettings.has(stringTable[12])) {
			rollLimit = (Double) activeSettings.get(stringTable[207]);
		}
		if (activeSettings.has(stringTable[130])) {
			baseStep = (Double) activeSettings.get(stringTable[51]);
		}
		if (activeSettings.has(stringTable[244])) {
			baseTilt = (Double) activeSettings.get(stringTable[8]);
		}
		if (activeSettings.has(stringTable[305])) {
			epsilonSmall = (Double) activeSettings.get(stringTable[66]);
		}
		if (activeSettings.has(stringTable[308])) {
			smoothFactorF = (Double) activeSettings.get(stringTable[292]);
		}
		if (activeSettings.has(stringTable[213])) {
			smoothFactorG = (Double) activeSettings.get(stringTable[273]);
		}
		if (activeSettings.has(stringTable[230])) {
			smoothFactorH = (Double) activeSettings.get(stringTable[206]);
		}
		if (activeSettings.has(stringTable[179])) {
			smoothFactorI = (Double) activeSettings.get(stringTable[221]);
		}
		if (activeSettings.has(stringTable[142])) {
			labelFormat = (String) activeSettings.get(stringTable[64]);
		}
		if (activeSettings.has(stringTable[200])) {
			precisionDigits = (Integer) activeSettings.get(stringTable[245]);
		}
		if (activeSettings.has(stringTable[2])) {
			jitter = (Double) activeSettings.get(stringTable[238]);
		}
		if (activeSettings.has(stringTable[229])) {
			smoothingWindow = (Double) activeSettings.get(stringTable[235]);
		}
		if (activeSettings.has(stringTable[67])) {
			// getBoolean falls back to false when the value cannot be read as a boolean.
			invertAxis = activeSettings.getBoolean(stringTable[69], false);
		}
		if (activeSettings.has(stringTable[295])) {
			nearPlane = activeSettings.getDouble(stringTable[39], nearPlane);
		}
		if (activeSettings.has(stringTable[339])) {
			farPlane = activeSettings.getDouble(stringTable[126], farPlane);
		}
		if (activeSettings.has(stringTable[48])) {
			frameRate = (Integer) activeSettings.get(stringTable[313]);
		}
		if (activeSettings.has(stringTable[53])) {
			edgeMargin = (Double) activeSettings.get(stringTable[328]);
		}
		if (activeSettings.has(stringTable[259])) {
			boundsScale = (Double) activeSettings.get(stringTable[164]);
		}
		if (activeSettings.has(stringTable[258])) {
			edgeBias = (Double) activeSettings.get(stringTable[284]);
		}
		if (activeSettings.has(stringTable[256])) {
			columnCount = (Integer) activeSettings.get(stringTable[16]);
		}
		if (activeSettings.has(stringTable[84])) {
			rowCount = (Integer) activeSettings.get(stringTable[26]);
		}
		if (activeSettings.has(stringTable[277])) {
			gridCols = (Integer) activeSettings.get(stringTable[240]);
		}
		if (activeSettings.has(stringTable[306])) {
			gridRows = (Integer) activeSettings.get(stringTable[214]);
		}
		if (activeSettings.has(stringTable[138])) {
			snapDistance = (Double) activeSettings.get(stringTable[191]);
		}
		if (activeSettings.has(stringTable[95])) {
			// When the value is missing or of the wrong type, the given vector is used; its
			// components become the float color channels.
			RgbVector color = activeSettings.getAs(stringTable[87], RgbVector.class, new RgbVector(0.0F, 0.5882353F, 0.0F));
			highlightColor = new Color(color.getX(), color.getY(), color.getZ());
		}
		if (activeSettings.has(stringTable[49])) {
			maxEntries = (Integer) activeSettings.get(stringTable[63]);
		}
		if (activeSettings.has(stringTable[106])) {
			showTooltips = (Boolean) activeSettings.get(stringTable[184]);
		}
		if (activeSettings.has(stringTable[30])) {
			orbitSpeed = (Double) activeSettings.get(stringTable[222]);
		}
		if (activeSettings.has(stringTable[204])) {
			dollySpeed = (Double) activeSettings.get(stringTable[254]);
		}
		if (activeSettings.has(stringTable[181])) {
			zoomDamping = (Double) activeSettings.get(stringTable[314]);
		}
		if (activeSettings.has(stringTable[236])) {
			panDamping = (Double) activeSettings.get(stringTable[4]);
		}
		if (activeSettings.has(stringTable[32])) {
			pitchSpeed = (Double) activeSettings.get(stringTable[252]);
		}
		if (activeSettings.has(stringTable[275])) {
			yawSpeed = (Double) activeSettings.get(stringTable[203]);
		}
		if (activeSettings.has(stringTable[268])) {
			rollDamping = (Double) activeSettings.get(stringTable[85]);
		}
		if (activeSettings.has(stringTable[189])) {
			maxSpeed = (Double) activeSettings.get(stringTable[338]);
		}
		if (activeSettings.has(stringTable[301])) {
			pinchSpeed = (Double) activeSettings.get(stringTable[70]);
		}
		if (activeSettings.has(stringTable[233])) {
			wheelSpeed = (Double) activeSettings.get(stringTable[111]);
		}
		if (activeSettings.has(stringTable[215])) {
			fadeDamping = (Double) activeSettings.get(stringTable[343]);
		}
		if (activeSettings.has(stringTable[169])) {
			settleDamping = (Double) activeSettings.get(stringTable[316]);
		}
		if (activeSettings.has(stringTable[127])) {
			lodBias = (Double) activeSettings.get(stringTable[272]);
		}
		if (activeSettings.has(stringTable[139])) {
			cullBias = (Double) activeSettings.get(stringTable[103]);
		}
		if (activeSettings.has(stringTable[107])) {
			lightBias = (Double) activeSettings.get(stringTable[59]);
		}
		if (activeSettings.has(stringTable[10])) {
			shadowBias = (Double) activeSettings.get(stringTable[93]);
		}
		if (activeSettings.has(stringTable[223])) {
			fogBias = (Double) activeSettings.get(stringTable[38]);
		}
		if (activeSettings.has(stringTable[319])) {
			haloBias = (Double) activeSettings.get(stringTable[43]);
		}
		if (activeSettings.has(stringTable[250])) {
			glowBias = (Double) activeSettings.get(stringTable[160]);
		}
		if (activeSettings.has(stringTable[290])) {
			flareBias = (Double) activeSettings.get(stringTable[109]);
		}
		if (activeSettings.has(stringTable[260])) {
			cameraScale = (Double) activeSettings.get(stringTable[5]);
		}
		if (activeSettings.has(stringTable[341])) {
			autoSave = (Boolean) activeSettings.get(stringTable[18]);
		}
		if (activeSettings.has(stringTable[99])) {
			wheelStep = (Double) activeSettings.get(stringTable[168]);
		}
		if (activeSettings.has(stringTable[336])) {
			dragThreshold = (Double) activeSettings.get(stringTable[231]);
		}
		if (activeSettings.has(stringTable[216])) {
			tiltStep = (Double) activeSettings.get(stringTable[19]);
		}
		if (activeSettings.has(stringTable[322])) {
			pinchStep = (Double) activeSettings.get(stringTable[337]);
		}
		if (activeSettings.has(stringTable[145])) {
			minAngle = (Double) activeSettings.get(stringTable[261]);
		}
		if (activeSettings.has(stringTable[132])) {
			minTilt = (Double) activeSettings.get(stringTable[128]);
		}
		if (activeSettings.has(stringTable[267])) {
			showLabels = activeSettings.getBoolean(stringTable[135], true);
		}
		if (activeSettings.has(stringTable[153])) {
			showGrid = activeSettings.getBoolean(stringTable[198], true);
		}
		if (activeSettings.has(stringTable[201])) {
			showAxes = activeSettings.getBoolean(stringTable[58], true);
		}
		if (activeSettings.has(stringTable[40])) {
			showCompass = activeSettings.getBoolean(stringTable[91], true);
		}
		if (activeSettings.has(stringTable[129])) {
			detailLevel0 = (Integer) activeSettings.get(stringTable[156]);
		}
		if (activeSettings.has(stringTable[205])) {
			detailLevel1 = (Integer) activeSettings.get(stringTable[65]);
		}
		if (activeSettings.has(stringTable[108])) {
			detailLevel2 = (Integer) activeSettings.get(stringTable[150]);
		}
		if (activeSettings.has(stringTable[278])) {
			detailLevel3 = (Integer) activeSettings.get(stringTable[232]);
		}
		if (activeSettings.has(stringTable[190])) {
			dimFactor0 = (Double) activeSettings.get(stringTable[347]);
		}
		if (activeSettings.has(stringTable[220])) {
			dimFactor1 = (Double) activeSettings.get(stringTable[117]);
		}
		if (activeSettings.has(stringTable[96])) {
			dimFactor2 = (Double) activeSettings.get(stringTable[140]);
		}
		if (activeSettings.has(stringTable[195])) {
			dimFactor3 = (Double) activeSettings.get(stringTable[0]);
		}
		if (activeSettings.has(stringTable[94])) {
			maxItems0 = (Integer) activeSettings.get(stringTable[90]);
		}
		if (activeSettings.has(stringTable[86])) {
			maxItems1 = (Integer) activeSettings.get(stringTable[293]);
		}
		if (activeSettings.has(stringTable[202])) {
			maxItems2 = (Integer) activeSettings.get(stringTable[175]);
		}
		if (activeSettings.has(stringTable[183])) {
			maxItems3 = (Integer) activeSettings.get(stringTable[243]);
		}
		if (activeSettings.has(stringTable[251])) {
			allowFallback = activeSettings.getBoolean(stringTable[345], false);
		}
		if (activeSettings.has(stringTable[80])) {
			minDelta = (Double) activeSettings.get(stringTable[100]);
		}
		if (activeSettings.has(stringTable[165])) {
			legacyMode = activeSettings.getBoolean(stringTable[125], false);
		}

		// each entry holds two "key: value" parts: the alias and its list of members
		if (activeSettings.has(stringTable[199])) {
			// A fresh map is installed as soon as the key is present, even if no entry parses.
			// That turns alias filtering on, and with an empty map isAliasOf then rejects every
			// alias.
			aliasGroups = new HashMap<>();
			String[] groups = ((String) activeSettings.get(stringTable[151])).split("");
			if (groups != null) {
				for (String group : groups) {
					if (Checks.isEmpty(group)) {
						continue;
					}
					String[] parts = group.split("");
					// An entry must split into exactly two parts, or it is skipped.
					if (parts == null || parts.length != 2) {
						continue;
					}
					String alias = null;
					String members = null;
					// The two parts may come in either order. Each is recognised by its
					// lower-cased prefix and then by its name compared ignoring case; a part
					// matching neither is ignored.
					for (int partIndex = 0; partIndex < 2; partIndex++) {
						String part = parts[partIndex].trim();
						if (!part.contains("")) {
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[270])) {
							String[] pair = part.split("");
							if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[344])) {
								continue;
							}
							alias = pair[1].trim();
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[28])) {
							String[] pair = part.split("");
							if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[92])) {
								members = pair[1].trim();
							}
						}
					}
					// A group is stored only when both the alias and its member text were found
					// non-empty.
					if (!Checks.isEmpty(alias) && !Checks.isEmpty(members)) {
						if (!members.contains("")) {
							members = members + "";
						}
						// The member text is split into names, each trimmed; a later entry with
						// the same alias replaces the earlier group.
						String[] names = members.split("");
						if (names != null && names.length != 0) {
							List<String> list = new ArrayList<>();
							for (String name : names) {
								list.add(name.trim());
							}
							if (!Checks.isEmpty(list)) {
								aliasGroups.put(alias, list);
							}
						}
					}
				}
			}
		}

		// Every label value starts as one default table string; a part with the marker is split
		// into a name and a value, and the value is kept only when it starts with a table prefix,
		// cut off by a table string's length.
		if (activeSettings.has(stringTable[255])) {
			String[] parts = ((String) activeSettings.get(stringTable[274])).split("");
			labelNames = new String[parts.length];
			labelValues = new String[parts.length];
			for (int index = 0; index < labelValues.length; index++) {
				labelValues[index] = stringTable[68];
			}
			for (int index = 0; index < labelNames.length; index++) {
				String part = parts[index].trim();
				if (part.contains(stringTable[97])) {
					// Reading pair[1] assumes the split yields at least two pieces for any part
					// that contains the marker.
					String[] pair = part.split(stringTable[283]);
					labelNames[index] = pair[0].trim();
					if (pair[1].trim().startsWith(stringTable[157])) {
						labelValues[index] = pair[1].substring(stringTable[237].length()).trim();
					}
				} else {
					labelNames[index] = part;
				}
			}
			// The parsed arrays are published to ElementInfo too, and its default label becomes
			// the first name.
			ElementInfo.labelNames = labelNames;
			ElementInfo.labelValues = labelValues;
			ElementInfo.defaultLabel = labelNames[0];
		}

		// The primary group is filled by up to four optional keys: a names array, a parsed
		// settings text, a parsed list and a parsed nested map. Each step creates the group on
		// first need and writes under shared table slots.
		if (activeSettings.has(stringTable[264])) {
			if (primarySettings == null) {
				primarySettings = new PropertyMap();
			}
			primarySettings.put(stringTable[60], ((String) activeSettings.get(stringTable[36])).split(""));
		}
		if (activeSettings.has(stringTable[333])) {
			if (primarySettings == null) {
				primarySettings = new PropertyMap();
			}
			primarySettings.parse((String) activeSettings.get(stringTable[227]));
		}
		if (activeSettings.has(stringTable[14])) {
			if (primarySettings == null) {
				primarySettings = new PropertyMap();
			}
			String value = (String) activeSettings.get(stringTable[101]);
			if (value != null) {
				ArrayList<?> list = ValueParser.parseList(value);
				primarySettings.put(stringTable[310], list);
			}
		}
		if (activeSettings.has(stringTable[194])) {
			PropertyMap map = ValueParser.parseMap((String) activeSettings.get(stringTable[77]));
			if (primarySettings == null) {
				primarySettings = new PropertyMap();
			}
			primarySettings.put(stringTable[311], map);
		}
		// The layer names are stored apart from the group, as a plain array.
		if (activeSettings.has(stringTable[211])) {
			layerNames = ((String) activeSettings.get(stringTable[122])).split("");
		}

		// The secondary group follows the same four steps and slot names as the primary one.
		if (activeSettings.has(stringTable[7])) {
			if (secondarySettings == null) {
				secondarySettings = new PropertyMap();
			}
			secondarySettings.put(stringTable[60], ((String) activeSettings.get(stringTable[331])).split(""));
		}
		if (activeSettings.has(stringTable[33])) {
			if (secondarySettings == null) {
				secondarySettings = new PropertyMap();
			}
			secondarySettings.parse((String) activeSettings.get(stringTable[246]));
		}
		if (activeSettings.has(stringTable[178])) {
			if (secondarySettings == null) {
				secondarySettings = new PropertyMap();
			}
			String value = (String) activeSettings.get(stringTable[185]);
			if (value != null) {
				ArrayList<?> list = ValueParser.parseList(value);
				secondarySettings.put(stringTable[310], list);
			}
		}
		if (activeSettings.has(stringTable[180])) {
			PropertyMap map = ValueParser.parseMap((String) activeSettings.get(stringTable[228]));
			if (secondarySettings == null) {
				secondarySettings = new PropertyMap();
			}
			secondarySettings.put(stringTable[311], map);
		}
		if (activeSettings.has(stringTable[29])) {
			groupNames = ((String) activeSettings.get(stringTable[325])).split("");
		}

		// The tertiary group repeats the same pattern again.
		if (activeSettings.has(stringTable[35])) {
			if (tertiarySettings == null) {
				tertiarySettings = new PropertyMap();
			}
			tertiarySettings.put(stringTable[60], ((String) activeSettings.get(stringTable[166])).split(""));
		}
		if (activeSettings.has(stringTable[74])) {
			if (tertiarySettings == null) {
				tertiarySettings = new PropertyMap();
			}
			tertiarySettings.parse((String) activeSettings.get(stringTable[291]));
		}
		if (activeSettings.has(stringTable[173])) {
			if (tertiarySettings == null) {
				tertiarySettings = new PropertyMap();
			}
			String value = (String) activeSettings.get(stringTable[174]);
			if (value != null) {
				ArrayList<?> list = ValueParser.parseList(value);
				tertiarySettings.put(stringTable[310], list);
			}
		}
		if (activeSettings.has(stringTable[3])) {
			PropertyMap map = ValueParser.parseMap((String) activeSettings.get(stringTable[327]));
			if (tertiarySettings == null) {
				tertiarySettings = new PropertyMap();
			}
			tertiarySettings.put(stringTable[311], map);
		}
		if (activeSettings.has(stringTable[281])) {
			filterNames = ((String) activeSettings.get(stringTable[212])).split("");
		}

		// Built after epsilonSmall has been read, so the bounds follow the loaded value. With
		// 0.001 they are -0.03, -0.01, -0.001, 0, 0.001, 0.01 and 0.03.
		float step = (float) epsilonSmall;
		viewBounds = new ViewBounds(-30.0F * step, -10.0F * step, -step, 0.0F, step, 10.0F * step, 30.0F * step);

		// entries of threshold/level pairs, kept sorted by threshold
		if (activeSettings.has(stringTable[217])) {
			// Both lists are cleared together so a reload replaces the table instead of adding to
			// it.
			zoomThresholds.clear();
			zoomLevels.clear();
			String[] pairs = ((String) activeSettings.get(stringTable[154])).split("");
			if (pairs != null) {
				for (String pairText : pairs) {
					if (Checks.isEmpty(pairText)) {
						continue;
					}
					String[] parts = pairText.split("");
					if (parts == null || parts.length != 2) {
						continue;
					}
					// Infinity marks a value that was not given; a pair is kept only when both the
					// threshold and the level were found. Text that is not a number makes
					// Double.parseDouble throw NumberFormatException.
					double threshold = Double.POSITIVE_INFINITY;
					double level = Double.POSITIVE_INFINITY;
					for (int partIndex = 0; partIndex < 2; partIndex++) {
						String part = parts[partIndex].trim();
						if (!part.contains("")) {
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[31])) {
							String[] pair = part.split("");
							if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[348])) {
								continue;
							}
							threshold = Double.parseDouble(pair[1].trim());
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[9])) {
							String[] pair = part.split("");
							if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[279])) {
								level = Double.parseDouble(pair[1].trim());
							}
						}
					}
					if (threshold != Double.POSITIVE_INFINITY && level != Double.POSITIVE_INFINITY) {
						// Inserts before the first stored threshold larger than the new one, or
						// appends otherwise, doing the same in both lists. With [1, 5], a new 3
						// goes to index 1, giving [1, 3, 5]; a new 5 is appended after the
						// existing 5.
						int insertAt = -1;
						for (int index = 0; index < zoomThresholds.size(); index++) {
							if (threshold < zoomThresholds.get(index).doubleValue()) {
								insertAt = index;
								break;
							}
						}
						if (insertAt != -1) {
							zoomThresholds.add(insertAt, Double.valueOf(threshold));
							zoomLevels.add(insertAt, Double.valueOf(level));
						} else {
							zoomThresholds.add(Double.valueOf(threshold));
							zoomLevels.add(Double.valueOf(level));
						}
					}
				}
			}
		}

		if (activeSettings.has(stringTable[25])) {
			// Cleared before parsing, so a reload drops widths that are no longer listed.
			namedWidths.clear();
			String[] pairs = ((String) activeSettings.get(stringTable[134])).split("");
			if (pairs != null) {
				for (String pairText : pairs) {
					if (Checks.isEmpty(pairText)) {
						continue;
					}
					String[] parts = pairText.split("");
					if (parts == null || parts.length != 2) {
						continue;
					}
					String name = null;
					double width = Double.POSITIVE_INFINITY;
					for (int partIndex = 0; partIndex < 2; partIndex++) {
						String part = parts[partIndex].trim();
						if (!part.contains("")) {
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[119])) {
							String[] pair = part.split("");
							if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[102])) {
								continue;
							}
							name = pair[1].trim();
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[279])) {
							String[] pair = part.split("");
							if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[279])) {
								width = Double.parseDouble(pair[1].trim());
							}
						}
					}
					// Names are stored lower-cased; a later entry with the same name overwrites
					// the earlier one.
					if (!Checks.isEmpty(name) && width != Double.POSITIVE_INFINITY) {
						namedWidths.put(name.toLowerCase(), width);
					}
				}
			}
		}

		if (activeSettings.has(stringTable[224])) {
			namedRanges.clear();
			String[] pairs = ((String) activeSettings.get(stringTable[196])).split("");
			if (pairs != null) {
				for (String pairText : pairs) {
					if (Checks.isEmpty(pairText)) {
						continue;
					}
					String[] parts = pairText.split("");
					if (parts == null || parts.length != 2) {
						continue;
					}
					String name = null;
					Interval range = null;
					for (int partIndex = 0; partIndex < 2; partIndex++) {
						String part = parts[partIndex].trim();
						if (!part.contains("")) {
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[102])) {
							String[] pair = part.split("");
							if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(stringTable[102])) {
								continue;
							}
							name = pair[1].trim();
							continue;
						}
						if (part.toLowerCase().startsWith(stringTable[279])) {
							String[] pair = part.split("");
							if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[279])) {
								// The value holds two numbers separated by a space, lower bound
								// first; fewer than two pieces throws
								// ArrayIndexOutOfBoundsException.
								String[] bounds = pair[1].trim().split(" ");
								range = new Interval(Double.parseDouble(bounds[0].trim()),
										Double.parseDouble(bounds[1].trim()));
							}
						}
					}
					if (!Checks.isEmpty(name) && range != null) {
						// One reserved name, compared ignoring case, replaces the default interval
						// object itself instead of adding a named range.
						if (stringTable[61].equalsIgnoreCase(name)) {
							defaultInterval = range;
						} else {
							namedRanges.put(name.toLowerCase(), range);
						}
					}
				}
			}
		}
	}

	/**
	 * A null or unknown name yields defaultSpan. Lookup lower-cases the name, so "Wide" finds an
	 * entry stored as "wide".
	 */
	public static double defaultSpanFor(String name) {
		if (name == null) {
			return defaultSpan;
		}

		String key = name.toLowerCase();
		return namedWidths.containsKey(key) ? namedWidths.get(key).doubleValue() : defaultSpan;
	}

	/**
	 * Mirrors the width into [-span, span]; with the default 0.02 that is [-0.02, 0.02].
	 */
	public static Interval symmetricSpanFor(String name) {
		double span = defaultSpanFor(name);
		return new Interval(-span, span);
	}

	/**
	 * Returns the stored Interval instance itself, either the named one or the shared default, so
	 * changing the result changes the setting.
	 */
	public static Interval rangeFor(String name) {
		if (name == null) {
			return defaultInterval;
		} else {
			String key = name.toLowerCase();
			return !namedRanges.containsKey(key) ? defaultInterval : namedRanges.get(key);
		}
	}

	/**
	 * Each primary getter returns null, or the stated default, when load never created the primary
	 * group, and otherwise reads one slot of the group.
	 */
	public static String[] getPrimaryNames() {
		if (primarySettings == null) {
			return null;
		} else {
			return (String[]) primarySettings.get(stringTable[60]);
		}
	}

	/**
	 * The precision is stored as text and parsed with Integer.parseInt, which throws on
	 * non-numeric text; it is 18 when the group or the key is absent.
	 */
	public static int getPrimaryPrecision() {
		if (primarySettings == null) {
			return 18;
		} else {
			return primarySettings.has(stringTable[114]) ? Integer.parseInt((String) primarySettings.get(stringTable[114])) : 18;
		}
	}

	/**
	 * Enabled unless the stored flag text equals one table string, ignoring case; a missing group
	 * or flag counts as enabled.
	 */
	public static boolean isPrimaryEnabled() {
		if (primarySettings == null) {
			return true;
		} else {
			return primarySettings.has(stringTable[110]) ? !((String) primarySettings.get(stringTable[152])).equalsIgnoreCase(stringTable[42]) : true;
		}
	}

	public static String getPrimaryTitle() {
		if (primarySettings == null) {
			return null;
		} else {
			return (String) primarySettings.get(stringTable[115]);
		}
	}

	/**
	 * An unchecked cast: the stored list comes from ValueParser.parseList, and its element type is
	 * not checked here.
	 */
	public static ArrayList<PropertyMap> getPrimaryList() {
		if (primarySettings == null) {
			return null;
		} else {
			return (ArrayList) primarySettings.get(stringTable[310]);
		}
	}

	public static PropertyMap getPrimarySettings() {
		if (primarySettings == null) {
			return null;
		} else {
			return (PropertyMap) primarySettings.get(stringTable[311]);
		}
	}

	/**
	 * The tertiary getters mirror the primary ones, returning null, 18 or true when the group is
	 * missing.
	 */
	public static String[] getTertiaryNames() {
		if (tertiarySettings == null) {
			return null;
		} else {
			return (String[]) tertiarySettings.get(stringTable[52]);
		}
	}

	public static int getTertiaryPrecision() {
		if (tertiarySettings == null) {
			return 18;
		} else {
			return tertiarySettings.has(stringTable[114]) ? Integer.parseInt((String) tertiarySettings.get(stringTable[114])) : 18;
		}
	}

	public static boolean isTertiaryEnabled() {
		if (tertiarySettings == null) {
			return true;
		} else {
			return tertiarySettings.has(stringTable[152]) ? !((String) tertiarySettings.get(stringTable[152])).equalsIgnoreCase(stringTable[266]) : true;
		}
	}

	public static String getTertiaryTitle() {
		if (tertiarySettings == null) {
			return null;
		} else {
			return (String) tertiarySettings.get(stringTable[120]);
		}
	}

	public static ArrayList<PropertyMap> getTertiaryList() {
		if (tertiarySettings == null) {
			return null;
		} else {
			return (ArrayList) tertiarySettings.get(stringTable[136]);
		}
	}

	public static PropertyMap getTertiarySettings() {
		if (tertiarySettings == null) {
			return null;
		} else {
			return (PropertyMap) tertiarySettings.get(stringTable[311]);
		}
	}

	/**
	 * The secondary getters follow the same pattern, with the same fallbacks.
	 */
	public static String[] getSecondaryNames() {
		if (secondarySettings == null) {
			return null;
		} else {
			return (String[]) secondarySettings.get(stringTable[60]);
		}
	}

	public static int getSecondaryPrecision() {
		if (secondarySettings == null) {
			return 18;
		} else {
			return secondarySettings.has(stringTable[148]) ? Integer.parseInt((String) secondarySettings.get(stringTable[114])) : 18;
		}
	}

	public static boolean isSecondaryEnabled() {
		if (secondarySettings == null) {
			return true;
		} else {
			return secondarySettings.has(stringTable[152]) ? !((String) secondarySettings.get(stringTable[152])).equalsIgnoreCase(stringTable[266]) : true;
		}
	}

	public static String getSecondaryTitle() {
		if (secondarySettings == null) {
			return null;
		} else {
			return (String) secondarySettings.get(stringTable[120]);
		}
	}

	public static ArrayList<PropertyMap> getSecondaryList() {
		if (secondarySettings == null) {
			return null;
		} else {
			return (ArrayList) secondarySettings.get(stringTable[310]);
		}
	}

	public static PropertyMap getSecondarySettings() {
		if (secondarySettings == null) {
			return null;
		} else {
			return (PropertyMap) secondarySettings.get(stringTable[55]);
		}
	}

	/**
	 * Converts radians to degrees and rounds to three decimals: the default 0.0100007 rad is
	 * 0.57300 degrees, round(573.0) gives 573, and 573 / 1000 gives 0.573.
	 */
	public static String formatPitch() {
		double degrees = 1000L * Math.round(pitchRadians * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
		return String.valueOf(degrees) + "";
	}

	/**
	 * Same rounding as formatPitch; the default yaw of π/180 prints as 1.0.
	 */
	public static String formatYaw() {
		double degrees = 1000L * Math.round(yawRadians * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
		return String.valueOf(degrees) + "";
	}

	public static String formatSymmetricSpan(String name) {
		return formatRange(symmetricSpanFor(name));
	}

	public static String formatNamedRange(String name) {
		return formatRange(rangeFor(name));
	}

	/**
	 * A null range returns at once. A range whose bounds are exact negatives of each other prints
	 * one magnitude between two table strings; otherwise it prints the upper bound, a separator
	 * and the lower bound. Numbers are shown in thousandths as integers: 0.05 becomes round(50.0)
	 * = 50, then 50000 / 1000 = 50.
	 */
	public static String formatRange(Interval range) {
		String empty = "";
		if (range == null) {
			return empty;
		}
		// An exact floating-point comparison, so [-0.05, 0.0500001] takes the two-bound form.
		if (range.x == -range.y) {
			return new StringBuilder(stringTable[79])
					.append(String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0) / 1000.0F)))
					.append(stringTable[71]).toString();
		}
		return new StringBuilder(String.valueOf((int) (1000L * Math.round(range.y * 1000.0) / 1000.0F)))
				.append(stringTable[104])
				.append(String.valueOf((int) (1000L * Math.round(range.x * 1000.0) / 1000.0F)))
				.append(stringTable[71]).toString();
	}

	public static String formatZoomStep() {
		return formatRounded(zoomSensitivity);
	}

	public static String formatPanStep() {
		return formatRounded(panStep);
	}

	public static String formatMinPitch() {
		return formatRounded(minPitch);
	}

	public static String formatSymmetricRange(double distance) {
		return formatRange(symmetricRange(distance));
	}

	public static String formatRollLimit() {
		return formatRounded(rollLimit);
	}

	/**
	 * The element must be non-null, since its tolerance is read directly.
	 */
	public static String formatTolerance(ElementInfo element) {
		return formatRounded(element.getTolerance());
	}

	public static String formatBaseTilt() {
		return formatRounded(baseTilt);
	}

	public static String formatEpsilonSmall() {
		return formatRounded(epsilonSmall);
	}

	/**
	 * Shows the value in thousandths as an integer followed by a table suffix: 0.05 gives 50 and
	 * 0.0014 gives 1. Infinite values give the empty result; NaN rounds to 0.
	 */
	public static String formatRounded(double value) {
		if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {
			int rounded = (int) (1000L * Math.round(value * 1000.0) / 1000.0);
			return String.valueOf(rounded) + stringTable[147];
		}
		return "";
	}

	/** The symmetric span of the element, by its span name (its type when it has none); "" without element. */
	public static String formatSpanOf(ElementInfo element) {
		if (element == null) {
			return "";
		}
		return formatSymmetricSpan(element.getSpan() != null ? element.getSpan() : element.getType());
	}

	/** The range named by the marker, once its marker tags are taken off; "" without marker. */
	public static String containsMarkerC(String marker) {
		return marker == null ? "" : formatNamedRange(stripMarkers(marker));
	}

	/**
	 * Same degree conversion and three-decimal rounding as formatPitch; the default prints as
	 * 0.573.
	 */
	public static String formatYawTolerance() {
		double degrees = 1000L * Math.round(yawTolerance * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
		return String.valueOf(degrees) + "";
	}

	/**
	 * The hash code picks a candidate and equals confirms the table name; any other name,
	 * including a hash match that fails equals, falls back to the primary group. A null name
	 * throws NullPointerException.
	 */
	public static String[] getNamedNames(String name) {
		switch (name.hashCode()) {
		case 1117485280:
			if (name.equals(stringTable[247])) {
				return getTertiaryNames();
			}
			break;
		case 2048542086:
			if (name.equals(stringTable[253])) {
				return getSecondaryNames();
			}
			break;
		default:
			break;
		}
		return getPrimaryNames();
	}

	/**
	 * The same dispatch as getNamedNames, for the enabled flag.
	 */
	public static boolean isNamedEnabled(String name) {
		switch (name.hashCode()) {
		case 1117485280:
			if (name.equals(stringTable[247])) {
				return isTertiaryEnabled();
			}
			break;
		case 2048542086:
			if (name.equals(stringTable[253])) {
				return isSecondaryEnabled();
			}
			break;
		default:
			break;
		}
		return isPrimaryEnabled();
	}

	/**
	 * The same dispatch, for the precision, with its own table names for the candidates.
	 */
	public static int getNamedPrecision(String name) {
		switch (name.hashCode()) {
		case 1708914125:
			if (name.equals(stringTable[294])) {
				return getTertiaryPrecision();
			}
			break;
		case 2048542086:
			if (name.equals(stringTable[253])) {
				return getSecondaryPrecision();
			}
			break;
		default:
			break;
		}
		return getPrimaryPrecision();
	}

	/**
	 * The same dispatch, for the title.
	 */
	public static String getNamedTitle(String name) {
		switch (name.hashCode()) {
		case 1117485280:
			if (name.equals(stringTable[335])) {
				return getTertiaryTitle();
			}
			break;
		case 2048542086:
			if (name.equals(stringTable[124])) {
				return getSecondaryTitle();
			}
			break;
		default:
			break;
		}
		return getPrimaryTitle();
	}

	/**
	 * The same dispatch, for the parsed list.
	 */
	public static ArrayList<PropertyMap> getNamedList(String name) {
		switch (name.hashCode()) {
		case 1117485280:
			if (name.equals(stringTable[247])) {
				return getTertiaryList();
			}
			break;
		case 2048542086:
			if (name.equals(stringTable[253])) {
				return getSecondaryList();
			}
			break;
		default:
			break;
		}
		return getPrimaryList();
	}

	/**
	 * The same dispatch, for the nested settings map.
	 */
	public static PropertyMap getNamedSettings(String name) {
		switch (name.hashCode()) {
		case 1117485280:
			if (name.equals(stringTable[247])) {
				return getTertiarySettings();
			}
			break;
		case 2048542086:
			if (name.equals(stringTable[253])) {
				return getSecondarySettings();
			}
			break;
		default:
			break;
		}
		return getPrimarySettings();
	}

	/** The other open shape of the shape's group, null when it has no group or is alone in it. */
	public static DocumentSession findPartner(DocumentSession shape) {
		// getGroup must return non-null text, since isEmpty is called on it; an empty group name
		// returns null.
		String group = shape.getGroup();
		if (group.isEmpty()) return null;
		// Returns the first member other than the shape itself, in open order, so with three
		// members the later ones are never returned.
		for (DocumentSession member : getGroupMembers(group)) {
			if (member != shape) return member;
		}
		return null;
	}

	/** The open shapes of the group, in the order they were opened; null for no group name. */
	public static List<DocumentSession> getGroupMembers(String group) {
		if (group == null || group.isEmpty()) return null;
		List<DocumentSession> members = new ArrayList<>();
		// Matches by exact group name over the open shapes, keeping their order; no match gives an
		// empty list.
		for (DocumentSession shape : DocumentSession.getOpenShapes()) {
			if (group.equals(shape.getGroup())) members.add(shape);
		}
		return members;
	}

	/** The layer names set for the shape type, null when none are. */
	public static List<String> getLayerNames(String shapeType) {
		return shapeType == null ? null : shapeLayers.get(shapeType);
	}

	/**
	 * The names a shape of the code standing at {@code origin} may take: the preferred ones, then those set for the
	 * code, then those of the other open shapes with the code, nearest first; with an index, the name at that place
	 * comes first. When there is none, the actions are told so.
	 */
	public static ArrayList<String> listNames(String code, Point32 origin, org.jogamp.vecmath.Tuple3f normal,
			ArrayList<String> preferred, int index, VectorFormatter formatter, ActionSet actions) {
		ArrayList<String> names = new ArrayList<>();
		// Preferred names come first, in their own order, and may include duplicates; later
		// sources add only names not already present.
		if (preferred != null) names.addAll(preferred);
		List<String> configured = code == null ? null : shapeNames.get(code);
		if (configured != null) {
			for (String n : configured) if (!names.contains(n)) names.add(n);
		}
		List<DocumentSession> others = new ArrayList<>();
		for (DocumentSession shape : DocumentSession.getOpenShapes()) {
			// Only shapes with the same code and a reference frame are kept, because sorting reads
			// each frame's origin.
			if (code != null && code.equals(shape.getCode()) && shape.getReferenceFrame() != null) others.add(shape);
		}
		if (origin != null) {
			// Orders by distance from the frame origin to the given origin. List.sort is stable,
			// so equal distances keep their open order; without an origin, open order is kept.
			others.sort(java.util.Comparator.comparingDouble(o -> o.getReferenceFrame().getOrigin().distance(origin)));
		}
		for (DocumentSession shape : others) {
			String n = shape.getName();
			if (n != null && !n.isEmpty() && !names.contains(n)) names.add(n);
		}
		// Moves the name at the index to the front: [a, b, c] with index 2 becomes [c, a, b].
		// Index 0 or one out of range leaves the order unchanged.
		if (index > 0 && index < names.size()) {
			names.add(0, names.remove(index));
		}
		// Posts a status message only when no name was found at all and an action set was given.
		if (names.isEmpty() && actions != null) {
			actions.post(ActionSet.statusKey, "no name for " + code
					+ (origin != null ? " at " + VectorFormatter.format(origin) : ""));
		}
		return names;
	}

	/**
	 * Returns the raw setting text for the group name, cast to String, straight from the map last
	 * passed to load.
	 */
	public static String getNamedValue(String name) {
		switch (name.hashCode()) {
		case 1117485280:
			if (name.equals(stringTable[247])) {
				return (String) activeSettings.get(stringTable[56]);
			}
			break;
		case 2048542086:
			if (name.equals(stringTable[253])) {
				return (String) activeSettings.get(stringTable[37]);
			}
			break;
		default:
			break;
		}
		return (String) activeSettings.get(stringTable[241]);
	}
}
