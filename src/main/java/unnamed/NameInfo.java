package unnamed;

import geometry.Interval;

public class NameInfo {
    public String rawName;
    public String baseName;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF;
    public int variant;
    public int number;
    public boolean flagG;
    public boolean flagH;
    public String key;
    public boolean flagK;
    private static final String[] strings;
    private static int[] table;

    // Decodes the marker strings used to build and parse name keys.
    static {
        String[] decoded = new String[34];
        int[] initialTable = new int[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setTable(initialTable);
        char chunkLength = '\u0003';
        int position = -1;
        decode:
        while (true) {
            int cipherKey = 26;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 89;
                            break;
                        case 2:
                            mask = 60;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 96;
                            break;
                        case 5:
                            mask = 60;
                            break;
                        default:
                            mask = 103;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (cipherKey ^ mask));
                    index++;
                } while (index < chars.length);
                final String value = new String(chars).intern();
                if (phase == 0) {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        strings = decoded;
                        break decode;
                    }
                } else {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue decode;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0005';
                    position = -1;
                }
                cipherKey = 2;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }

    public NameInfo(final String rawName) {
        this.rawName = rawName;
        this.flagD = this.rawName.contains(strings[28]);
        this.flagE = this.rawName.contains(strings[9]);
        this.flagF = this.rawName.contains(strings[1]);
        this.variant = -1;
        if (this.rawName.contains(strings[7])) this.variant = 1;
        if (this.rawName.contains(strings[25])) this.variant = 2;
        this.number = parseNumber(this.rawName);
        this.flagG = this.rawName.contains(strings[31]);
        this.flagH = this.rawName.contains(strings[24]);
        this.baseName = normalizeName(this.rawName);
        this.key = stripMarkers(this.rawName, true, false);
        this.flagK = this.rawName.contains(strings[10]);
    }

    public static int parseNumber(final String name) {
        int parsed = -1;
        if (name.contains(strings[30])) {
            final String[] parts = name.split(strings[4]);
            final String marker = strings[30];
            final String digits = parts[1].split(strings[27])[0];
            parsed = Integer.parseInt(digits);
            final String token = new StringBuilder(String.valueOf(marker)).append(digits).toString();
            new StringBuilder(String.valueOf(token)).append("").toString();
        }
        return parsed;
    }

    public static String extractPrefix(final String name) {
        String prefix = "";
        if (name.contains(strings[26])) {
            final String[] parts = name.split(strings[3]);
            final String marker = strings[30];
            final String value = parts[1].split(strings[14])[0];
            final String token = new StringBuilder(String.valueOf(marker)).append(value).toString();
            prefix = new StringBuilder(String.valueOf(token)).append("").toString();
        }
        return prefix;
    }

    public static String stripMarkers(final String name, final boolean keepOptional, final boolean keepPrefix) {
        String stripped = name.replace(strings[21], "").replace(strings[23], "");
        if (!keepOptional) {
            stripped = stripped.replace(strings[5], "").replace(strings[18], "");
        }
        if (!keepPrefix) {
            stripped = stripped.replace(extractPrefix(name), "");
        }
        return stripped;
    }

    public static String normalizeName(final String name) {
        final String prefix = extractPrefix(name);
        return name.replace(strings[31], "").replace(strings[24], "").replace(strings[7], "").replace(strings[25], "").replace(strings[20], "")
                .replace(strings[13], "").replace(strings[8], "").replace(strings[12], "").replace(strings[2], "").replace(prefix, "");
    }

    public static String buildKey(final String name, final int variant, final int number, final boolean flagF, final boolean flagD, final boolean flagE, final boolean flagG, final boolean flagH) {
        final int[] table = getTable();
        String prefix = strings[33];
        if (strings[6].equals(name)) {
            String result = new StringBuilder(String.valueOf(prefix)).append(strings[22]).toString();
            switch (variant) {
                case 1:
                    result = new StringBuilder(String.valueOf(result)).append(strings[7]).toString();
                    if (table == null) {
                        result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                    }
                    break;
                case 2:
                    result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                    break;
                default:
                    break;
            }
            if (number != -1) {
                result = new StringBuilder(String.valueOf(result)).append(strings[30]).append(String.valueOf(number)).append("").toString();
            }
            return result;
        }
        if (flagE) {
            String result = new StringBuilder(String.valueOf(prefix)).append(strings[11]).toString();
            switch (variant) {
                case 1:
                    result = new StringBuilder(String.valueOf(result)).append(strings[7]).toString();
                    if (table == null) {
                        result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                    }
                    break;
                case 2:
                    result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                    break;
                default:
                    break;
            }
            if (number != -1) {
                result = new StringBuilder(String.valueOf(result)).append(strings[30]).append(String.valueOf(number)).append("").toString();
            }
            if (flagG) {
                result = new StringBuilder(String.valueOf(result)).append(strings[31]).toString();
            }
            return result;
        }
        if (flagD) {
            prefix = new StringBuilder(String.valueOf(prefix)).append(strings[19]).toString();
        }
        String result = new StringBuilder(String.valueOf(prefix)).append("").append(name).toString();
        if (!flagD) {
            if (!name.toLowerCase().contains(strings[15]) && !name.toLowerCase().contains(strings[32])) {
                result = new StringBuilder(String.valueOf(result)).append(flagF ? strings[1] : strings[17]).toString();
            }
        }
        switch (variant) {
            case 1:
                result = new StringBuilder(String.valueOf(result)).append(strings[7]).toString();
                if (table == null) {
                    result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                }
                break;
            case 2:
                result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                break;
            default:
                break;
        }
        if (number != -1) {
            result = new StringBuilder(String.valueOf(result)).append(strings[30]).append(String.valueOf(number)).append("").toString();
        }
        if (flagG) {
            result = new StringBuilder(String.valueOf(result)).append(strings[31]).toString();
        }
        if (!flagD && flagH) {
            result = new StringBuilder(String.valueOf(result)).append(strings[24]).toString();
        }
        return result;
    }

    public static String buildKeyWithDefault(final String name, final int variant, final int number) {
        final int[] table = getTable();
        String result = prefixName(name);
        switch (variant) {
            case 1:
                result = new StringBuilder(String.valueOf(result)).append(strings[7]).toString();
                if (table == null) {
                    result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                }
                break;
            case 2:
                result = new StringBuilder(String.valueOf(result)).append(strings[25]).toString();
                break;
            default:
                break;
        }
        if (number != -1) {
            result = new StringBuilder(String.valueOf(result)).append(strings[30]).append(String.valueOf(number)).append("").toString();
        }
        return result;
    }

    public static String prefixName(final String name) {
        if (strings[29].equalsIgnoreCase(name)) {
            return strings[16];
        }
        final String prefix = new StringBuilder(String.valueOf(strings[0])).append(strings[19]).toString();
        return new StringBuilder(String.valueOf(prefix)).append("").append(name).toString();
    }

    public static Object lookupValue(final PropertyMap propertyMap, final String name, final int variant, final int number, final boolean flagF, final boolean flagD, final boolean flagE, final boolean flagG, final boolean flagH) {
        final String fullKey = buildKey(name, variant, number, flagF, flagD, flagE, flagG, flagH);
        Object value = null;
        if (propertyMap.containsKey(fullKey)) {
            value = propertyMap.get(fullKey);
        }
        else {
            final String numberedKey = buildKey(name, -1, number, flagF, flagD, flagE, flagG, flagH);
            if (propertyMap.containsKey(numberedKey)) {
                value = propertyMap.get(numberedKey);
            }
            else {
                final String plainKey = buildKey(name, -1, -1, flagF, flagD, flagE, flagG, flagH);
                if (propertyMap.containsKey(plainKey)) {
                    value = propertyMap.get(plainKey);
                }
            }
        }
        return value;
    }

    public static Object lookupInfo(final PropertyMap propertyMap, final NameInfo nameInfo) {
        return lookupValue(propertyMap, nameInfo.baseName, nameInfo.variant, nameInfo.number, nameInfo.flagF, nameInfo.flagD, nameInfo.flagE, false, false);
    }

    public static int hitTest(final PropertyMap propertyMap, final String name, final int variant, final int number, final Interval interval) {
        final int[] table = getTable();
        if (propertyMap != null && name != null && interval != null) {
            final Object lookedUp = lookupValue(propertyMap, name, variant, number, false, false, false, false, false);
            if (lookedUp == null) {
                return -1;
            }
            final double doubleValue = (Double) lookedUp;
            if (ViewConfig.isAngleKey(buildKey(name, variant, number, false, false, false, false, false))) {
                // angular values repeat every pi
                double angle = doubleValue;
                if (angle < 0.0) {
                    angle += 3.141592653589793;
                    if (table == null) {
                        angle -= 3.141592653589793;
                    }
                }
                while (angle > 3.141592653589793) {
                    angle -= 3.141592653589793;
                }
                if (angle > interval.x && angle < interval.y) {
                    return 1;
                }
                if (angle - 3.141592653589793 > interval.x && angle - 3.141592653589793 < interval.y) {
                    return 1;
                }
                return 0;
            }
            if (doubleValue > interval.x && doubleValue < interval.y) {
                return 1;
            }
            return 0;
        }
        return -1;
    }

    public static void setTable(final int[] table) {
        NameInfo.table = table;
    }

    public static int[] getTable() {
        return NameInfo.table;
    }
}
