/*
 * Holds the application's build metadata in static fields. A static initializer fills a string
 * table and sets starting values. After that, either parseManifest reads one manifest section, or
 * buildSummary reads three property sets. Both overwrite the shared summary and versionInfo fields
 * that the getters return, so the method called last decides what they report. manifestDump stays
 * null until parseManifest finds its section.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {
    public static final String appLabel;
    public static final String suffix;
    public static final Path outputPath;
    private static final String keyName;
    private static final String emptyValue = "";
    /**
     * parseManifest replaces this with the value of a matching attribute, and buildSummary
     * replaces it with the current time.
     */
    private static String versionInfo;
    private static String summary;
    private static String manifestDump;
    public static final boolean enabled = true;

    private static final String[] strings;

    public static String getManifestDump() {
        return manifestDump;
    }

    public static String getName() {
        return strings[14];
    }

    public static String getDefault() {
        return emptyValue;
    }

    public static String getVersionInfo() {
        return versionInfo;
    }

    public static String getSummary() {
        return summary;
    }

    /** The build line shown in the about box (the version summary). */
    public static String getBuildInfo() {
        return summary;
    }

    /** The build's date or version stamp read from the manifest or version files. */
    public static String getBuildDate() {
        return versionInfo;
    }

    private BuildInfo() {
    }

    public static void parseManifest(Manifest manifest) {
        // A non-null result makes some attributes also overwrite the other parts. A null result
        // limits each attribute to its own part.
        int[] flags = ControlFlags.current();
        System.out.println(strings[4]);
        // This reads a named per-entry section, not the main attributes. When that section is
        // absent, summary and manifestDump keep their earlier values.
        Attributes attributes = manifest.getEntries().get(strings[19]);
        String versionPart = strings[2];
        String releasePart = emptyValue;
        String extraPart = null;
        if (attributes != null) {
            List<String> propertyList = new ArrayList<String>(attributes.size());
            for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
                String name = entry.getKey().toString();
                String value = entry.getValue().toString();
                propertyList.add(new StringBuilder(String.valueOf(name)).append(strings[1]).append(value).toString());
                if (name.equals(strings[0])) {
                    versionInfo = value;
                    if (flags != null) {
                        releasePart = value;
                        versionPart = value;
                        extraPart = value;
                    }
                } else if (name.equals(strings[22])) {
                    versionPart = value;
                    if (flags != null) {
                        extraPart = value;
                    }
                } else if (name.equals(strings[10])) {
                    extraPart = value;
                } else if (name.equals(strings[24])) {
                    releasePart = value;
                    if (flags != null) {
                        versionPart = value;
                        extraPart = value;
                    }
                }
            }
            // Sorting by natural order makes the dump independent of the map's iteration order,
            // since each line starts with its attribute name.
            propertyList.sort(null);
            manifestDump = String.join("\n", propertyList);
            summary = String.format(strings[11], versionPart, releasePart);
        }
        // extraPart can only be set inside the block above, so a missing section, or an empty
        // extra value, leaves summary as formatted.
        if ((extraPart != null) && (!extraPart.equals("")))
            summary = String.format(strings[27], summary, extraPart);
    }

    public static void buildSummary(Properties appProperties, Properties version, Properties productstamp) {
        // Each number defaults to an empty string, so a missing key makes Integer.parseInt throw
        // NumberFormatException before summary changes.
        int major = Integer.parseInt(version.getProperty(strings[15],  ""));
        int minor = Integer.parseInt(version.getProperty(strings[17],  ""));
        int revision = Integer.parseInt(version.getProperty(strings[3], ""));
        int buildnum = Integer.parseInt(productstamp.getProperty(strings[8], ""));
        String suffix = version.getProperty(strings[30], "");
        summary = String.format(strings[29], major, minor, revision, buildnum);
        // An empty suffix leaves the four-number summary as it is.
        if ((suffix != null) && (!suffix.equals(""))) {
            summary = String.format(strings[7], summary, suffix);
        }

        // The stamp is the time of this call, not a value from the property files.
        versionInfo = new SimpleDateFormat(strings[31]).format(new Date());
        summary = summary + strings[25];
    }

    // Decodes the string table from two blobs of length-prefixed chunks.
    static {
	String[] decoded = new String[33];
	int i = 0;
	String str = "";
	int len = "".length();
	char chunkLen = '\t';
	int k = -1;
	// Each char is XORed with key combined with a mask chosen by its position modulo seven; for
	// example, position 8 uses case 1. Each blob uses its own key.
	int key = 57;
	boolean secondBlob = false;
	while (true) {
	    k++;
	    // k moves past the length prefix first, so a chunk starts one char after it. The first
	    // chunk's length comes from chunkLen's starting value instead.
	    char[] chr = str.substring(k, k + chunkLen).toCharArray();
	    int f = 0;
	    do {
		int mask;
		switch (f % 7) {
		    case 0:
			mask = 39;
			break;
		    case 1:
			mask = 43;
			break;
		    case 2:
			mask = 68;
			break;
		    case 3:
			mask = 31;
			break;
		    case 4:
			mask = 20;
			break;
		    case 5:
			mask = 94;
			break;
		    default:
			mask = 15;
			break;
		}
		chr[f] = (char) (chr[f] ^ (key ^ mask));
		f++;
	    } while (f < chr.length);
	    decoded[i++] = new String(chr).intern();
	    // Afterwards k points at the next prefix. At len, the second blob is loaded with its own
	    // key and first length, and the loop stops after that blob ends.
	    if ((k += chunkLen) < len) {
		chunkLen = str.charAt(k);
	    } else if (!secondBlob) {
		str = "";
		len = "".length();
		chunkLen = '\n';
		k = -1;
		key = 79;
		secondBlob = true;
	    } else {
		break;
	    }
	}
	strings = decoded;
	// The fields below index into the finished table, so they must be assigned after it.
	keyName = strings[16];
	suffix = strings[20];
	// Loading this class reads ReportExporter.formatG.
	appLabel = new StringBuilder(strings[9]).append(ReportExporter.formatG.getName()).toString();
	// The path is the table's base directory with appLabel as its last segment.
	outputPath = Paths.get(strings[32], appLabel);
	versionInfo = strings[18];
	summary = strings[5];
    }
}
