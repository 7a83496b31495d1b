package unnamed;

import org.jogamp.vecmath.Point2d;

public class Designator {
    public boolean hasTypeMarker;
    public boolean hasSuffixMarker;
    public boolean hasPrefixMarker;
    public String name;
    public String rawValue;
    public String label;
    public boolean hasSpecialMarker;
    public int channel;
    public int index;
    public boolean hasGroupMarker;
    public boolean hasTrailMarker;
    private static String decodeKey;
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[34];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        setDecodeKey("");
        int key = 55;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '\u0014';
            pos = -1;
            key = 48;
            secondBlob = true;
        }
        strings = decoded;
    }

    public Designator(String rawValue) {
        this.rawValue = rawValue;
        this.hasTypeMarker = this.rawValue.contains(strings[13]);
        this.hasSuffixMarker = this.rawValue.contains(strings[21]);
        this.hasPrefixMarker = this.rawValue.contains(strings[18]);
        this.channel = -1;
        if (this.rawValue.contains(strings[1]))
            this.channel = 1;
        if (this.rawValue.contains(strings[16]))
            this.channel = 2;
        this.index = Designator.parseIndex(this.rawValue);
        this.hasGroupMarker = this.rawValue.contains(strings[9]);
        this.hasTrailMarker = this.rawValue.contains(strings[24]);
        this.name = Designator.stripKnownParts(this.rawValue);
        this.label = Designator.stripMarkers(this.rawValue, true, false);
        this.hasSpecialMarker = this.rawValue.contains(strings[3]);
    }

    public static int parseIndex(String value) {
        int index = -1;
        String suffix = "";
        if (value.contains(strings[0])) {
            String[] parts = value.split(strings[14]);
            String marker = strings[0];
            String[] digits = parts[1].split(strings[4]);
            marker += digits[0];
            index = Integer.parseInt(digits[0]);
            value = marker + suffix;
            value = value + suffix;
        }
        return index;
    }
    public static String extractPrefix(String value) {
        String ret = "";
        if (value.contains(strings[0])) {
            String[] parts = value.split(strings[28]);
            String name = strings[0];
            name += parts[1].split(strings[10])[0];
            ret = name + "";
        }
        return ret;
    }
    public static String stripMarkers(String value, boolean keepChannel, boolean keepPrefix) {
        String s = value.replace(strings[9], "").replace(strings[24], "");
        if (!keepChannel)
            s = s.replace(strings[1], "").replace(strings[16], "");
        if (!keepPrefix) {
            String extractPrefix = Designator.extractPrefix(value);
            s = s.replace(extractPrefix, "");
        } 
        return s;
    }

    public static String stripKnownParts(String value) {
        String s = Designator.extractPrefix(value);
        return value.replace(strings[17], "").replace(strings[27], "").replace(strings[1], "").replace(strings[16], "").replace(strings[31], "").replace(strings[2], "").replace(strings[22], "").replace(strings[6], "").replace(strings[5], "").replace(s, "");
    }
    public static String buildKey(String name, int channel, int index, boolean prefixMarker, boolean typeMarker, boolean suffixMarker, boolean groupMarker, boolean trailMarker) {
        String decodeKey = Designator.getDecodeKey();
        String base = strings[12];
        if (strings[25].equals(name)) {
            String key = base + strings[7];
            switch (channel) {
                case 1: 
                    key += strings[1];
                    if (decodeKey == null) {
                        key += strings[16];
                    }
                    break;
                case 2: 
                    key += strings[16];
                    break;
                default: 
                    break;
            }
            if (index != (-1))
                key = key + strings[0] + String.valueOf(index) + "";
            return key;
        }
        if (suffixMarker) {
            String key2 = base + strings[23];
            switch (channel) {
                case 1: 
                    key2 += strings[1];
                    if (decodeKey == null) {
                        key2 += strings[16];
                    }
                    break;
                case 2: 
                    key2 += strings[16];
                    break;
                default: 
                    break;
            }
            if (index != (-1))
                key2 = key2 + strings[0] + String.valueOf(index) + "";
            if (groupMarker)
                key2 = key2 + strings[9];
            return key2;
        }
        if (typeMarker)
            base = base + strings[30];
        String key3 = base + "" + name;
        if (!typeMarker && !name.toLowerCase().contains(strings[8]) && !name.toLowerCase().contains(strings[20]))
            key3 += prefixMarker ? strings[18] : strings[26];
        switch (channel) {
            case 1: 
                key3 += strings[1];
                if (decodeKey == null) {
                    key3 += strings[16];
                }
                break;
            case 2: 
                key3 += strings[16];
                break;
            default: 
                break;
        }
        if (index != (-1))
            key3 = key3 + strings[0] + String.valueOf(index) + "";
        if (groupMarker)
            key3 = key3 + strings[9];
        if (!typeMarker && trailMarker) 
            key3 = key3 + strings[24];
        return key3;
    }
    public static String buildBaseKey(String value, int channel, int index) {
        String decodeKey = Designator.decodeKey;
        String prefix = Designator.buildPrefix(value);
        switch (channel) {
            case 1: 
                prefix += strings[19];
                if (decodeKey == null) {
                    prefix += strings[33];
                }
                break;
            case 2: 
                prefix += strings[33];
                break;
            default: 
                break;
        }
        if (index != -1) {
            prefix = prefix + strings[11] + String.valueOf(index) + "";
        }
        return prefix;
    }
    public static String buildPrefix(String value) {
        if (strings[15].equalsIgnoreCase(value)) {
            return strings[32];
        }
        return strings[29] + strings[30] + "" + value;
    }
    public static Object lookupValue(PropertyMap spriteProperties, String name, int channel, int index, boolean prefixMarker, boolean typeMarker, boolean suffixMarker, boolean groupMarker, boolean trailMarker) {
        String key = Designator.buildKey(name, channel, index, prefixMarker, typeMarker, suffixMarker, groupMarker, trailMarker);
        if (spriteProperties.containsKey(key)) {
            return spriteProperties.get(key);
        }
        String key2 = Designator.buildKey(name, -1, index, prefixMarker, typeMarker, suffixMarker, groupMarker, trailMarker);
        if (spriteProperties.containsKey(key2)) {
            return spriteProperties.get(key2);
        }
        String key3 = Designator.buildKey(name, -1, -1, prefixMarker, typeMarker, suffixMarker, groupMarker, trailMarker);
        if (spriteProperties.containsKey(key3)) {
            return spriteProperties.get(key3);
        }
        return null;
    }
    public static Object lookupForDesignator(PropertyMap spriteProperties, Designator designator) {
        return Designator.lookupValue(spriteProperties, designator.name, designator.channel, designator.index, designator.hasPrefixMarker, designator.hasTypeMarker, designator.hasSuffixMarker, false, false);
    }
    public static int classifyAngle(PropertyMap properties, String name, int channel, int index, Point2d range) {
        String decodeKey = Designator.getDecodeKey();
        if (properties != null && name != null && range != null) {
            Object lookupValue = Designator.lookupValue(properties, name, channel, index, false, false, false, false, false);
            if (lookupValue == null) {
                return -1;
            }
            double doubleValue = (double)(Double)lookupValue;
            String buildKey = Designator.buildKey(name, channel, index, false, false, false, false, false);
            if (AngleKeys.isOrientation(buildKey)) {
                double d = doubleValue;
                if (d < 0) {
                    d += Math.PI;
                    if (decodeKey == null) {
                        d -= Math.PI;
                    }
                }
                while (d > Math.PI) {
                    d -= Math.PI;
                }
                if (d > range.x && d < range.y) {
                    return 1;
                }
                if (d - Math.PI > range.x && d - Math.PI < range.y) {
                    return 1;
                }
                return 0;
            }
            if (doubleValue > range.x && doubleValue < range.y) {
                return 1;
            }
            return 0;
        }
        return -1;
    }
    public static void setDecodeKey(String s) {
        Designator.decodeKey = s;
    }

    public static String getDecodeKey() {
        return Designator.decodeKey;
    }
}
