/*
 * Parses tab-stripped configuration text into lists, arrays and PropertyMap structures, matching
 * keys against a private table of 26 strings that the static initializer builds. Input is split
 * into segments, and each segment is split into a key and a value; any pieces past the second are
 * appended back onto the value. The extract methods collect every value for one key, and the array
 * variants copy those lists out trimmed. parseIntConfig and parseStringConfig pair a name segment
 * with a value segment within a line, and buildConfig combines a split list, raw assets,
 * parseTree's preset list and parseNode's node map into one PropertyMap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ConfigParser {

    /**
     * Public key constant, assigned from a table entry only after the whole table has been built
     * in the static initializer.
     */
    public static final String headerKey;

    public static final String markerKey;

    public static final String commentKey;

    /**
     * Holds the 26 strings built by the static initializer; every key comparison and map key in
     * this class indexes into it.
     */
    private static final String[] strings;

    /**
     * Only static methods exist, so instances are never needed.
     */
    private ConfigParser() {
    }

    /**
     * Collects, in input order, the value of every segment whose key equals entry 20. Each value
     * is prefixed with entry 5 to form a message key: if Messages reports that key present, the
     * message text is added, otherwise the raw value. Segments that split into fewer than two
     * pieces are skipped.
     */
    public static List<String> extractPrefixed(String[] a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            String[] toks = a[i].replace("\t", "").trim().split("");
            for (int j = 0; j < toks.length; j++) {
                toks[j] = toks[j].trim();

                String[] cmd = toks[j].split("");
                if (cmd.length >= 2) {
                    String key = cmd[0].trim();
                    String val = cmd[1];

                    // Pieces beyond the second are appended back onto the value, so a value that
                    // itself contained the separator is kept as one string.
                    if (cmd.length > 2) {
                        for (int v = 2; v < cmd.length; ++v) {
                            val += "" + cmd[v];
                        }
                    }
                    val = val.trim();

                    if ((strings[20]).equals(key)) {
                        String msgKey = (strings[5]) + val;

                        // Falls back to the raw value when no message exists for the key.
                        if (!Messages.isPresent(msgKey)) {
                            l.add(val);
                        } else {
                            Messages m = new Messages(msgKey);
                            l.add(m.toString());
                        }
                    }
                }
            }
        }
        return l;
    }

    /**
     * Same scan as extractPrefixed, but it matches entry 14 and adds the value as found, with no
     * message lookup.
     */
    public static List<String> extractTagged(String[] a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            String[] toks = a[i].replace("\t", "").trim().split("");
            for (int j = 0; j < toks.length; j++) {
                toks[j] = toks[j].trim();

                String[] cmd = toks[j].split("");
                if (cmd.length >= 2) {
                    String key = cmd[0].trim();
                    StringBuilder sb = new StringBuilder();
                    sb.append(cmd[1]);

                    if (cmd.length > 2) {
                        for (int v = 2; v < cmd.length; ++v) {
                            sb.append("" + cmd[v]);
                        }
                    }
                    String val = sb.toString().trim();

                    if ((strings[14]).equals(key)) {
                        l.add(val);
                    }
                }
            }
        }
        return l;
    }

    /**
     * Returns extractTagged's values as an array in the same order, each trimmed again; input with
     * no matches gives an empty array.
     */
    public static String[] extractTaggedArray(String[] a) {
        List<String> l = extractTagged(a);
        String[] ia = new String[l.size()];

        int x = 0;
        for (String i : l) {
            ia[x] = i.trim();
            x++;
        }
        return ia;
    }

    /**
     * Array form of extractPrefixed, in the same order and trimmed again, so message text with
     * surrounding blanks is trimmed too.
     */
    public static String[] extractPrefixedArray(String[] a) {
        List<String> l = extractPrefixed(a);
        String[] ia = new String[l.size()];
        int x = 0;
        for (String i : l) {
            ia[x] = i.trim();
            x++;
        }
        return ia;
    }

    /**
     * Builds name-to-int entries: within a line, a segment keyed by entry 3 sets the current name,
     * and a segment keyed by entry 7 stores its value under that name. Integer.parseInt throws
     * NumberFormatException on a non-numeric value, which ends the whole parse.
     */
    public static PropertyMap parseIntConfig(String[] lines) {
        PropertyMap m = new PropertyMap();

        for (int i = 0; i < lines.length; i++) {
            String[] a = lines[i].replace("\t", "").trim().split("");

            // Reset for every line, so a name only applies to value segments later in the same
            // line.
            String name = null;

            for (int j = 0; j < a.length; j++) {
                // Only segments that split on entry 17 into exactly two pieces are used; others
                // are ignored.
                String[] toks = a[j].trim().split((strings[17]));

                if (toks.length == 2) {
                    String key = toks[0].trim();
                    String value = toks[1].trim();

                    if (key.equals(strings[3])) {
                        name = value;
                    } else if (key.equals(strings[7])) {
                        m.set(name, Integer.parseInt(value));
                    }
                }
            }

        }

        return m;
    }

    /**
     * String counterpart of parseIntConfig: entry 14 sets the current name and entry 0 stores the
     * trimmed value as-is under the name set so far in that line.
     */
    public static PropertyMap parseStringConfig(String[] lines) {
        PropertyMap m = new PropertyMap();

        for (int i = 0; i < lines.length; i++) {
            String[] a = lines[i].replace("\t", "").trim().split("");

            String name = null;

            for (int j = 0; j < a.length; j++) {
                String[] toks = a[j].trim().split("");

                if (toks.length == 2) {
                    String key = toks[0].trim();
                    String value = toks[1].trim();

                    if (key.equals(strings[0])) {
                        m.put(name, value);
                    } else if (key.equals(strings[14])) {
                        name = value;
                    }
                }
            }

        }

        return m;
    }

    /**
     * Builds one PropertyMap per segment keyed by entry 23, in order of appearance, and returns
     * them as a list, or null for null input. Each preset map holds its name under entry 1 and a
     * nested definition map under entry 6. A segment keyed by entry 11 splits its value into
     * items, and each item that has both a key and a definition goes into the newest preset's
     * definition map.
     */
    public static ArrayList<PropertyMap> parseTree(String treeSpec) {
        if (treeSpec == null) {
            return null;
        }

        ArrayList<PropertyMap> piecePresets = new ArrayList<>();
        PropertyMap piece = null;
        // Newlines become spaces, so a spec spread over several lines parses as one.
        treeSpec = treeSpec.replace("\n", " ").replace("\t", "");

        String presetName;
        String definitionItem;
        String value;

        String[] a = treeSpec.split("");

        for (int i = 0; i < a.length; i++) {
            String[] b = a[i].split("");

            for (int j = 0; j < b.length; j++) {
                String[] toks = b[j].split("");
                String key = toks[0].trim();
                value = null;

                if (toks.length > 1) {
                    value = toks[1];

                    for (int k = 2; k < toks.length; ++k) {
                        value += "" + toks[k];
                    }
                    value = value.trim();
                }

                // Key-only segments carry no value and are skipped.
                if (value == null) {
                    continue;
                }

                if (key.equals(strings[23])) {
                    presetName = value;
                    piece = new PropertyMap();
                    piece.set((strings[6]), new PropertyMap());
                    piecePresets.add(piece);

                    piece.put((strings[1]), presetName);
                } else if (key.equals(strings[11])) {
                    String[] items = value.split("");

                    for (int k = 0; k < items.length; k++) {
                        String[] d = items[k].trim().split("");
                        String pieceKey = d[0].trim();
                        definitionItem = null;
                        if (d.length > 1) {
                            definitionItem = d[1].trim();
                        }
                        if (definitionItem != null) {
                            // Writes into the most recently created preset, so a definition
                            // segment must come after at least one preset segment.
                            PropertyMap pieceDefinitionItem = (PropertyMap) piece.get((strings[6]));
                            pieceDefinitionItem.put(pieceKey, definitionItem);
                        }
                    }
                }
            }

        }

        return piecePresets;
    }

    /**
     * Returns one map from preset name to node map, or null for null input. A segment keyed by
     * entry 4 starts a new node with an empty nested map under entry 16, entry 2 segments add
     * definition items, and an entry 18 segment stores its value under entry 21 of the current
     * node. Segments keyed by entry 2 or 18 therefore need an earlier entry 4 segment.
     */
    public static PropertyMap parseNode(String treeNodeSpec) {
        if (treeNodeSpec == null) {
            return null;
        }

        PropertyMap treeNodePreset = new PropertyMap();
        PropertyMap treeNode = null;

        String presetName;
        String definitionItem;
        String value;

        String[] a = treeNodeSpec.split("");

        for (int i = 0; i < a.length; i++) {
            String[] b = a[i].split("");
            String key = b[0].trim();
            value = null;

            if (b.length > 1) {
                value = b[1];

                for (int k = 2; k < b.length; ++k) {
                    value += "" + b[k];
                }
                value = value.trim();
            }

            if (value == null) {
                continue;
            }

            if (key.equals(strings[4])) {
                presetName = value;
                treeNode = new PropertyMap();
                treeNode.set((strings[16]), new PropertyMap());
                treeNodePreset.set(presetName, treeNode);
            } else if (key.equals(strings[2])) {
                b = value.split("");

                for (int k = 0; k < b.length; k++) {
                    String[] d = b[k].trim().split("");
                    String pieceKey = d[0].trim();
                    definitionItem = null;
                    if (d.length > 1) {
                        definitionItem = d[1].trim();
                    }
                    if (definitionItem != null) {
                        PropertyMap pieceDefinitionItem = (PropertyMap) treeNode.get((strings[6]));
                        pieceDefinitionItem.put(pieceKey, definitionItem);
                    }
                }
            } else if (key.equals(strings[18])) {
                presetName = value;
                treeNode.put((strings[21]), presetName);
            }
        }

        return treeNodePreset;
    }

    /**
     * Pulls the four parts from entries 19, 15, 13 and 25 and hands them to buildConfig; a
     * non-String stored under one of them throws ClassCastException at the cast.
     */
    public static PropertyMap buildFromConfig(PropertyMap m) {
        String inner = (String) m.get((strings[19]));
        String assets = (String) m.get((strings[15]));
        String preset = (String) m.get((strings[13]));
        String node = (String) m.get((strings[25]));

        return buildConfig(inner, assets, preset,
                node);
    }

    /**
     * Each part is used only when Lists.isEmpty returns false for it; otherwise its entry is left
     * out. inner is split into an array under entry 22, assets is passed to add as-is, preset goes
     * through parseTree under entry 8, and node goes through parseNode under entry 12.
     */
    public static PropertyMap buildConfig(String inner, String assets, String preset, String node) {
        PropertyMap m = new PropertyMap();
        if (!Lists.isEmpty(inner)) {
            m.set((strings[22]), inner.split(""));
        }
        if (!Lists.isEmpty(assets)) {
            m.add(assets);
        }
        if (!Lists.isEmpty(preset)) {
            ArrayList pieceTree = parseTree(preset);
            m.set((strings[8]), pieceTree);
        }
        if (!Lists.isEmpty(node)) {
            PropertyMap treeNode = parseNode(node);
            m.set((strings[12]), treeNode);
        }

        return m;
    }

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with its own seed.
    static {
        String[] table = new String[26];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\b';
        // Starts at -1 because each pass increments before reading. For a first length of 8, the
        // first chunk is characters 0 to 7, the character at 8 gives the next length, and the next
        // chunk starts at 9.
        int pos = -1;
        int seed = 89;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask repeats every seven characters within a chunk and is XOR-ed with the
                // current block's seed.
                switch (k % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            // After a chunk, pos points at the length character of the next chunk; when it passes
            // the end, the current block is finished.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second block resets data, length, starting chunk length and seed, and the loop
            // stops once that block is exhausted.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = data.length();
            chunkLength = '\t';
            pos = -1;
            seed = 37;
        }
        // The public key constants are read only after the table is complete, so they can use any
        // entry.
        strings = table;
        headerKey = strings[24];
        commentKey = strings[9];
        markerKey = strings[10];
    }
}
