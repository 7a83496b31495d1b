/*
 * Holds program-wide settings, mostly in static fields set by the static initializer. The
 * initializer decodes length-prefixed segments into a 20-slot names table, then copies chosen
 * slots into the key and tag constants. Several getters read slots of that same table directly, so
 * the table must be filled before any of them is used. Alongside these sit a deprecated active
 * flag, a fixed level range, a writable label, an eagerly created singleton holding a color kind,
 * and a builder that turns a ModelKey into a map of thirteen boolean entries.
 */
package unnamed;

import annotations.NonNull;

public class Settings {

    /**
     * The static initializer sets this to true; after that it is read and written only through the
     * deprecated accessors below or by code in the package or subclasses.
     */
    @Deprecated
    static protected boolean active;

    @Deprecated
    public static void setActive(boolean active) {
        Settings.active = active;
    }

    @Deprecated
    public static boolean getActive() {
        return active;
    }

    /**
     * Passed in this order to the Range constructor in the static initializer, and the result is
     * the object getRange returns.
     */
    private static final int minLevel = 1, maxLevel = 3;

    static private final Range range;

    static public Range getRange() {
        return range;
    }

    /**
     * Assigned from slots 0, 19 and 19 of the names table, so keyC and keyB hold the same string.
     */
    private final static String keyG, keyC, keyB;

    public static final String keyH, keyI, keyJ, keyK, keyL, keyM, keyN, keyO, keyP;

    /**
     * Public and writable by any code; the static initializer sets it to false.
     */
    public static boolean enabledFlag;

    /** How report group files are written unless told otherwise. */
    public static final GroupWriter.Options defaultOptions = GroupWriter.Options.DEFAULT;

    @NonNull
    private static final String tagR, tagS, tagT;

    public static String label;

    /**
     * Twenty decoded strings filled by two calls to decodeSegments; every key, tag and label here
     * is taken from one of its slots.
     */
    private static final String[] names;

    static {
        // Sized for both decode calls together; if the segments need more slots, the store inside
        // decodeSegments throws ArrayIndexOutOfBoundsException.
        String[] table = new String[20];
        // The returned index is the first free slot, so the second call appends after the first
        // call's strings instead of overwriting them.
        int count = decodeSegments("", 4, 83, table, 0);
        decodeSegments("", 18, 72, table, count);
        names = table;

        // Slots are read only after both decode calls have run, and each final field must be set
        // exactly once here, so these assignments cannot move above the decoding.
        tagT = names[5];
        keyN = names[14];
        tagR = names[7];
        // keyC and keyB both take slot 19, the same slot that getTagD returns.
        keyC = names[19];
        keyH = names[17];
        keyM = names[16];
        keyL = names[15];
        keyB = names[19];
        keyI = names[13];
        keyO = names[18];
        keyJ = names[11];
        keyP = names[12];
        tagS = names[8];
        keyK = names[4];
        keyG = names[0];
        active = true;
        range = new Range(minLevel, maxLevel);
        enabledFlag = false;
        label = names[1];
    }

    /**
     * Splits the data into segments, each one preceded by a character holding its length
     * (the first length is passed in), decodes every segment and stores it in the table.
     * Returns the next free index of the table.
     */
    private static int decodeSegments(String data, int firstLength, int key, String[] table, int index) {
        int length = data.length();
        int segmentLength = firstLength;
        // Starts one before the data so the increment at the loop's top lands on 0 for the first
        // segment, which has no length character in front of it; for later segments the same
        // increment steps over the length character.
        int pos = -1;
        while (true) {
            pos++;
            table[index++] = decodeSegment(data.substring(pos, pos + segmentLength), key);
            // pos now points at the next segment's length character or past the end. Example: with
            // a first length of 3, the first segment covers 0 to 3 and pos becomes 3; the
            // character at 3 gives the next length n, and the next pass reads 4 to 4+n.
            if ((pos += segmentLength) >= length) {
                return index;
            }
            // The character's numeric value is used directly as the length, so one segment can be
            // at most as long as a char value allows.
            segmentLength = data.charAt(pos);
        }
    }

    /**
     * Each character is XORed with the key combined with one of seven masks, picked by its index
     * modulo 7, so the mask pattern repeats every seven characters; index 9, for instance, uses
     * the case-2 mask. Because XOR undoes itself, applying this twice with the same key gives back
     * the input.
     */
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interned so that equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }

    /**
     * Delegates parsing to Range.parse and treats a result whose min and max are both zero as no
     * range, returning null. A range from 0 to 2, for example, comes back as is because its max is
     * non-zero.
     */
    static public Range parseRange(String range0) {
        Range range = Range.parse(range0);
        if (range.min != 0 || range.max != 0) return range;
        else return null;
    }

    /**
     * Protected, so outside its package only subclasses can construct it; other callers use
     * getInstance.
     */
    protected Settings() {
    }

    /**
     * Created during class initialization, so getInstance returns this same object on every call
     * without any locking.
     */
    private static final Settings instance = new Settings();

    /**
     * Per instance, starting as COLOR.
     */
    private ColorKind colorKind = ColorKind.COLOR;

    public static Settings getInstance() {
        return instance;
    }

    /** The pixel content new images are made with. */
    public ColorKind getColorKind() {
        return colorKind;
    }

    @NonNull
    public static String getTagC() {
        return names[10];
    }

    @NonNull
    public static String getTagD() {
        // Slot 19, the same string held by keyC and keyB.
        return names[19];
    }

    @NonNull
    public static String getTagE() {
        return names[9];
    }

    @NonNull
    public static String getTagF() {
        return names[2];
    }

    @NonNull
    public static String getTagG() {
        return names[3];
    }

    /**
     * Unlike the tag getters above it, this one carries no NonNull annotation.
     */
    public static String getTagH() {
        return names[6];
    }

    /** The value last stored under the settings' label, or null when none was set. */
    public static String readValue() {
        // label starts as slot 1 of the names table, and any code can reassign it.
        return label;
    }

    /**
     * Every key is first set to true, then the case for the flag overwrites the entries with its
     * own pattern. Cases other than TagElements end in a conditional return rather than a break.
     * When EntryRegistry.getEntries() returns null, control falls through into the next case, so
     * the pattern that stays is the first one whose return runs, and TagElements at the latest.
     */
    public static PropertyMap buildFlagMap(ModelKey flag) {
        PropertyMap store = new PropertyMap();
        store.put(1, true);
        store.put(2, true);
        store.put(3, true);
        store.put(4, true);
        store.put(5, true);
        store.put(6, true);
        // Only whether this array is null matters; it decides whether each case returns or falls
        // through.
        Entry[] entries = EntryRegistry.getEntries();
        store.put(7, true);
        store.put(8, true);
        store.put(9, true);
        store.put(10, true);
        store.put(11, true);
        store.put(12, true);
        store.put(13, true);
        // Example: Subscriptions with non-null entries leaves keys 3, 5, 6, 7 and 11 true and the
        // rest false. With null entries, control passes through every later case and the map ends
        // with the TagElements pattern.
        switch (flag) {
            case NULL: {
                return store;
            }
            case Subscriptions: {
                store.put(1, false);
                store.put(2, false);
                store.put(3, true);
                store.put(4, false);
                store.put(5, true);
                store.put(6, true);
                store.put(7, true);
                store.put(8, false);
                store.put(9, false);
                store.put(10, false);
                store.put(11, true);
                store.put(12, false);
                store.put(13, false);
                if (entries != null) {
                    return store;
                }
            }
            case ImportedFiles: {
                store.put(1, false);
                store.put(2, false);
                store.put(3, true);
                store.put(4, false);
                store.put(5, true);
                store.put(6, true);
                store.put(7, true);
                store.put(8, false);
                store.put(9, false);
                store.put(10, false);
                store.put(11, true);
                store.put(12, false);
                store.put(13, true);
                if (entries != null) {
                    return store;
                }
            }
            case trashBasket: {
                store.put(1, false);
                store.put(2, false);
                store.put(3, false);
                store.put(4, true);
                store.put(5, false);
                store.put(6, true);
                store.put(7, false);
                store.put(8, true);
                store.put(9, false);
                store.put(10, false);
                store.put(11, false);
                store.put(12, false);
                store.put(13, false);
                if (entries != null) {
                    return store;
                }
            }
            case ViewportObjects: {
                store.put(1, false);
                store.put(2, false);
                store.put(3, false);
                store.put(4, true);
                store.put(5, true);
                store.put(6, false);
                store.put(7, true);
                store.put(8, true);
                store.put(9, true);
                store.put(10, false);
                store.put(11, true);
                store.put(12, false);
                store.put(13, false);
                if (entries != null) {
                    return store;
                }
            }
            case AutoloadFiles: {
                store.put(1, false);
                store.put(2, false);
                store.put(3, true);
                store.put(4, false);
                store.put(5, false);
                store.put(6, false);
                store.put(7, false);
                store.put(8, false);
                store.put(9, false);
                store.put(10, false);
                store.put(11, false);
                store.put(12, false);
                store.put(13, false);
                if (entries != null) {
                    return store;
                }
            }
            case DacElements: {
                store.put(1, false);
                store.put(2, true);
                store.put(3, true);
                store.put(4, false);
                store.put(5, true);
                store.put(6, true);
                store.put(7, true);
                store.put(8, false);
                store.put(9, true);
                store.put(10, true);
                store.put(11, true);
                store.put(12, true);
                store.put(13, true);
                if (entries != null) {
                    return store;
                }
            }
            case ConnectedImports: {
                store.put(1, false);
                store.put(2, false);
                store.put(3, false);
                store.put(4, false);
                store.put(5, true);
                store.put(6, false);
                store.put(7, false);
                store.put(8, false);
                store.put(9, false);
                store.put(10, false);
                store.put(11, false);
                store.put(12, false);
                store.put(13, false);
                if (entries != null) {
                    return store;
                }
            }
            case ValidationProcess: {
                store.put(1, false);
                store.put(2, false);
                store.put(3, false);
                store.put(4, false);
                store.put(5, false);
                store.put(6, false);
                store.put(7, false);
                store.put(8, false);
                store.put(9, false);
                store.put(10, false);
                store.put(11, false);
                store.put(12, false);
                store.put(13, false);
                if (entries != null) {
                    return store;
                }
            }
            // Sets nothing itself, so when chosen directly with non-null entries it returns the
            // all-true map; with null entries it falls into TagElements.
            case PlanningImports: {
                if (entries != null) {
                    return store;
                }
            }
            // Returns without a condition, so it ends every fall-through chain; its pattern is all
            // true except keys 1 and 8.
            case TagElements: {
                store.put(1, false);
                store.put(2, true);
                store.put(3, true);
                store.put(4, true);
                store.put(5, true);
                store.put(6, true);
                store.put(7, true);
                store.put(8, false);
                store.put(9, true);
                store.put(10, true);
                store.put(11, true);
                store.put(12, true);
                store.put(13, true);
                return store;
            }
            // Any flag without its own case, like NULL, gets the all-true map unchanged.
            default: {
                return store;
            }
        }
    }
}
