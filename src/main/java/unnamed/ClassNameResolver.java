/*
 * Translates class descriptors, method names and field names through a table keyed by
 * message-digest values, and returns the input unchanged when no entry matches or anything throws.
 * Each public entry point builds a lookup key from the type's slash-separated name, the separator
 * and the member name, plus parameter types for methods. It passes that key to lookupMappedName,
 * which hashes it, finds an encoded value in hashToName and XOR-decodes it with a second hash of
 * the key plus salt. Method and field lookups that miss on the declared type retry on each
 * supertype from getHierarchy. Results, misses, hierarchies and decoded constants are cached in
 * static maps and arrays that every caller shares, and nothing is resolved while digest is null.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so all callers in the process share one digest instance, one table and
 * the same caches; a lookup made through one entry point warms the cache for the others.
 */
public class ClassNameResolver {
    private static int slotIndex;
    /**
     * Appended to a lookup key before hashing in decodeMapping, so the mask that decodes a table
     * value depends on both the key and this string.
     */
    private static String salt;
    /**
     * Charset used to turn lookup keys into bytes for the digest, both when finding a table entry
     * and when building the decoding mask; both steps must use the same charset or the decoded
     * text will be wrong.
     */
    private static String charsetName;
    /**
     * Doubles as the on/off switch: while it is null, unmapDescriptor, resolveMethodName and
     * resolveFieldName return their input without touching any map.
     */
    private static MessageDigest digest;
    /**
     * Maps a BigInteger built from a digest value to the still-encoded replacement name;
     * loadEntries fills it, lookupMappedName reads it.
     */
    private static ConcurrentHashMap hashToName;
    /**
     * Keyed by Class; when a parameter type is present here, its stored string is used in method
     * lookup keys in place of the type's own slash-separated name.
     */
    private static ConcurrentHashMap classNames;
    private static final boolean verbose = false;
    /**
     * Joins the parts of every lookup key (type, member name, each parameter type), so keys built
     * here only match table entries built with the same separator.
     */
    private static String separator;
    /**
     * Lookup key to decoded name, or to an empty string for a key already known to miss, so each
     * distinct key is hashed and decoded at most once while it stays cached.
     */
    private static ConcurrentHashMap mappedNameCache;
    /**
     * Class name to the ordered list of slash-separated supertype names produced by
     * collectSupertypes.
     */
    private static ConcurrentHashMap hierarchyCache;

    /**
     * Loads the two packed entry strings returned by decryptString into the given map via
     * loadEntries; the arguments pick the encodedStrings slots and the per-string key.
     */
    private static void populateDefaults(ConcurrentHashMap map) {
        loadEntries(map, decryptString(25537, 8855));
        loadEntries(map, decryptString(25536, -8758));
    }

    private static void prepareSlotB(ConcurrentHashMap map) {
    }

    private static void prepareSlotC(ConcurrentHashMap map) {
    }

    private static void prepareSlotD(ConcurrentHashMap map) {
    }

    private static void prepareSlotE(ConcurrentHashMap map) {
    }

    private static void prepareSlotF(ConcurrentHashMap map) {
    }

    private static void prepareSlotG(ConcurrentHashMap map) {
    }

    private static void prepareSlotH(ConcurrentHashMap map) {
    }

    private static void prepareSlotI(ConcurrentHashMap map) {
    }

    private static void prepareSlotJ(ConcurrentHashMap map) {
    }

    private static void prepareSlotK(ConcurrentHashMap map) {
    }

    // Entries are length-prefixed pairs: a name, then its base-36 hash key.
    private static void loadEntries(ConcurrentHashMap map, String entryData) {
        // The loop is a do-while, so entryData must hold at least one full pair; an empty string
        // throws at the first charAt.
        int length = entryData.length();
        int index = 0;

        do {
            char nameLength = entryData.charAt(index++);
            String name = entryData.substring(index, index + nameLength);
            index += name.length();
            char keyLength = entryData.charAt(index++);
            String key = entryData.substring(index, index + keyLength);
            index += key.length();
            // The key is parsed in base 36, so "1z" becomes 1*36+35 = 71 and the map gets 71 ->
            // "Foo"; a later pair with the same key overwrites the earlier one.
            map.put(new BigInteger(key, 36), name);
        } while (index < length);

    }

    /**
     * Accepts a descriptor with optional leading '[' characters and an optional L...; wrapper, in
     * slash or dot form, and rebuilds the same shape around the mapped name.
     */
    public static String unmapDescriptor(String descriptor) {
        if (digest == null) {
            return descriptor;
        } else {
            try {
                // Everything after the last '[' is the element type, and the count of brackets is
                // the array depth: for "[[Ljava.lang.String;" the index is 1, so depth is 2 and
                // current is "Ljava.lang.String;".
                int arrayDepth = descriptor.lastIndexOf("[") + 1;
                String current = descriptor.substring(arrayDepth);
                // A one-character element after brackets is a primitive array such as "[I"; such
                // descriptors have no class name to map and are returned as given.
                if (arrayDepth > 0 && current.length() == 1) {
                    return descriptor;
                }

                boolean isObjectType = false;
                if (current.charAt(0) == 'L' && current.charAt(current.length() - 1) == ';') {
                    isObjectType = true;
                    // Strips the L and ; so only the class name is hashed; the flag lets the
                    // wrapper be put back after mapping.
                    current = current.substring(1, current.length() - 1);
                }

                // Table keys use slash form, so a dotted name is converted before lookup and the
                // result converted back afterwards to keep the caller's style.
                boolean dotted = current.indexOf('.') > -1;
                if (dotted) {
                    current = current.replace('.', '/');
                }

                // A class key is the class name followed by one separator, with no member part.
                String mapped = lookupMappedName(current + separator);
                if (mapped == null) {
                    return descriptor;
                } else {
                    if (dotted) {
                        mapped = mapped.replace('/', '.');
                    }

                    StringBuilder builder = new StringBuilder();
                    // Re-emits exactly as many '[' as were stripped, so "[[Ljava.lang.String;"
                    // comes back as "[[L" + mapped + ";".
                    for (int depth = 0; depth < arrayDepth; ++depth) {
                        builder.append('[');
                    }

                    if (isObjectType) {
                        builder.append('L');
                    }

                    builder.append(mapped);
                    if (isObjectType) {
                        builder.append(';');
                    }

                    return builder.toString();
                }
            } catch (Throwable t) {
                return descriptor;
            }
        }
    }

    /**
     * Returns the mapped method name for the given owner type and parameter list, first on the
     * type itself and then on its supertypes, or methodName when nothing matches or digest or type
     * is null.
     */
    public static String resolveMethodName(String methodName, Class type, Class[] parameterTypes) {
        if (digest != null && type != null) {
            String methodKey;
            String mappedName;
            try {
                // The owner is kept apart from the rest of the key so searchHierarchy can reuse
                // the same suffix with each supertype name in its place.
                methodKey = type.getName().replace('.', '/');
                StringBuilder sb = new StringBuilder();
                sb.append(separator);
                sb.append(methodName);
                sb.append(separator);
                // The suffix is separator, name, separator, then each parameter type followed by a
                // separator; for method m(String) on a.B it is S+"m"+S+"java/lang/String"+S, where
                // S is the separator. A null or empty parameter array leaves just S+"m"+S, so a
                // no-argument method and a null array produce the same key.
                if (parameterTypes != null && parameterTypes.length > 0) {
                    for (int index = 0; index < parameterTypes.length; ++index) {
                        Class parameterType = parameterTypes[index];
                        // Parameter types go through mappedClassName, so a type with an entry in
                        // classNames contributes that string instead of its own slash-separated
                        // name.
                        sb.append(mappedClassName(parameterType));
                        sb.append(separator);
                    }
                }

                String signature = sb.toString();
                mappedName = lookupMappedName(methodKey + signature);
                if (mappedName != null) {
                    return mappedName;
                } else {
                    // A miss on the declared type retries with each superclass and interface, so a
                    // method inherited from a supertype still resolves.
                    mappedName = searchHierarchy(type, signature);
                    return mappedName == null ? methodName : mappedName;
                }
            } catch (Throwable t) {
                return methodName;
            }
        } else {
            return methodName;
        }
    }

    /**
     * Field counterpart of resolveMethodName: the key is the type's slash-separated name, the
     * separator and the field name, and the same declared-type-then-supertypes order and fallbacks
     * apply.
     */
    public static String resolveFieldName(Class type, String key) {
        if (digest == null || type == null) {
            return key;
        }
        try {
            String typeFullName = type.getName().replace('.', '/');
            StringBuilder fieldKeyBuilder = new StringBuilder();
            fieldKeyBuilder.append(separator);
            fieldKeyBuilder.append(key);
            String fieldKey = fieldKeyBuilder.toString();
            String mapped = lookupMappedName(typeFullName + fieldKey);
            if (mapped != null) {
                return mapped;
            }
            mapped = searchHierarchy(type, fieldKey);
            return mapped == null ? key : mapped;
        } catch (Throwable ex) {
            return key;
        }
    }

    // An empty string in the cache marks a key known to have no mapping.
    private static String lookupMappedName(String lookupKey) {
        // A cached empty string is a recorded miss; the final return turns it into null without
        // hashing again.
        String result = (String) mappedNameCache.get(lookupKey);
        if (result == null && result != "") {
            // The shared digest is reset before each use so bytes from an earlier update cannot
            // leak into this hash.
            digest.reset();
            try {
                digest.update(lookupKey.getBytes(charsetName));
            } catch (UnsupportedEncodingException uee) {
            }
            byte[] hash = digest.digest();
            // The digest bytes are read as a signed two's-complement number, so table keys parsed
            // in loadEntries must equal this signed value, including negative ones, to match.
            BigInteger hashKey = new BigInteger(hash);
            result = (String) hashToName.get(hashKey);
            if (result != null) {
                // Only a hit is decoded; the decoded text, not the encoded table value, is what
                // gets cached under lookupKey.
                result = decodeMapping(lookupKey, result);
                mappedNameCache.put(lookupKey, result);
            } else {
                // Misses are cached as well, so repeated lookups of names with no entry skip the
                // digest.
                mappedNameCache.put(lookupKey, "");
            }
        }
        return result == "" ? null : result;
    }

    /**
     * XOR-decodes a table value with a mask taken from the digest of identifier+salt, so the same
     * encoded text decodes differently under different lookup keys.
     */
    private static String decodeMapping(String identifier, String encoded) {
        digest.reset();
        byte[] hashInput = null;
        try {
            hashInput = (identifier + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException uee) {
        }
        digest.update(hashInput);
        byte[] digestBytes = digest.digest();
        char[] encodedChars = encoded.toCharArray();
        StringBuilder decodedBuilder = new StringBuilder(encodedChars.length);
        int index = 0;
        for (index = 0; index < encodedChars.length; index++) {
            char current = encodedChars[index];
            byte maskByte;
            // Both branches pick the byte at index modulo the digest length, so the mask repeats
            // once the encoded text is longer than the digest.
            if (index < digestBytes.length - 1) {
                maskByte = digestBytes[index];
            } else {
                maskByte = digestBytes[index % digestBytes.length];
            }
            // The signed byte is sign-extended by the char cast: a mask byte 0x05 turns 'A' (0x41)
            // into 'D' (0x44), while a mask byte of -128 becomes 0xFF80 and turns 0x41 into
            // 0xFFC1.
            decodedBuilder.append((char) (current ^ (char) maskByte));
        }
        return decodedBuilder.toString();
    }

    /**
     * Tries classPath+suffix for each supertype in getHierarchy order and returns the first
     * decoded hit, so an entry on a nearer superclass wins over one on an interface listed later;
     * the type itself is not in the list, as callers check it first.
     */
    private static String searchHierarchy(Class type, String suffix) {
        ArrayList classPaths = getHierarchy(type);
        int count = classPaths.size();
        for (int index = 0; index < count; ++index) {
            String classPath = (String) classPaths.get(index);
            String composite = classPath + suffix;
            String result = lookupMappedName(composite);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Names a parameter type for method keys: the classNames entry if one exists, otherwise the
     * slash-separated form of its getName(), which for arrays keeps the JVM form such as
     * "[Ljava/lang/String;".
     */
    private static String mappedClassName(Class clazz) {
        if (classNames.containsKey(clazz)) {
            return (String) classNames.get(clazz);
        }
        return clazz.getName().replace('.', '/');
    }

    /**
     * Returns the cached supertype list for the class name, building it once with
     * collectSupertypes on first use; the list holds slash-separated names and never the class
     * itself.
     */
    private static ArrayList getHierarchy(Class clazz) {
        String className = clazz.getName();
        ArrayList hierarchyList = (ArrayList) hierarchyCache.get(className);
        if (hierarchyList != null) {
            return hierarchyList;
        }
        hierarchyList = new ArrayList();
        // The visited map is per build, so a type reached by two paths appears only once in the
        // list.
        ConcurrentHashMap visitedMap = new ConcurrentHashMap();
        collectSupertypes(clazz, hierarchyList, visitedMap);
        hierarchyCache.put(className, hierarchyList);
        return hierarchyList;
    }

    /**
     * Walks depth-first, superclass before the class's own interfaces. For C extends B implements
     * I, with B implementing J, the order is B, java/lang/Object, J, I. Interfaces have no
     * superclass, so only their superinterfaces are followed.
     */
    private static void collectSupertypes(Class clazz, ArrayList outputList, ConcurrentHashMap visitedMap) {
        Class superClass = clazz.getSuperclass();
        if (superClass != null && !visitedMap.containsKey(superClass)) {
            // The name is added before recursing, which puts each type ahead of its own supertypes
            // and gives searchHierarchy its nearest-first order along each branch.
            outputList.add(classPath(superClass));
            visitedMap.put(superClass, superClass);
            collectSupertypes(superClass, outputList, visitedMap);
        }
        Class[] interfaces = clazz.getInterfaces();
        for (int index = 0; index < interfaces.length; index++) {
            Class interfaceClass = interfaces[index];
            if (!visitedMap.containsKey(interfaceClass)) {
                outputList.add(classPath(interfaceClass));
                visitedMap.put(interfaceClass, interfaceClass);
                collectSupertypes(interfaceClass, outputList, visitedMap);
            }
        }
    }

    /**
     * Slash-separated form of the class name, matching how keys in the table are built.
     */
    private static String classPath(Class clazz) {
        return clazz.getName().replace('.', '/');
    }

    /**
     * Packed constant strings indexed by slot; decryptString reads a slot only while its decoded
     * form is still missing.
     */
    private static String[] encodedStrings;
    /**
     * Decoded and interned forms of encodedStrings, filled lazily one slot at a time.
     */
    private static String[] decodedStrings;

    // Decodes and caches an obfuscated string constant.
    private static String decryptString(int key, int salt) {
        // The first argument XORed with 25537 and masked to 16 bits is the slot index, so the two
        // calls in populateDefaults read slots 0 and 1.
        int realKey = key ^ 25537;
        realKey &= 65535;
        if (null == decodedStrings[realKey]) {
            char[] chars = encodedStrings[realKey].toCharArray();
            int keyBase = 0;
            // The low byte of the first packed char picks a starting value from a fixed 256-entry
            // table; this char is read before the loop below changes it.
            switch (chars[0] & 255) {
                case 0:
                    keyBase = 9;
                    break;
                case 1:
                    keyBase = 133;
                    break;
                case 2:
                    keyBase = 252;
                    break;
                case 3:
                    keyBase = 191;
                    break;
                case 4:
                    keyBase = 45;
                    break;
                case 5:
                    keyBase = 83;
                    break;
                case 6:
                    keyBase = 59;
                    break;
                case 7:
                    keyBase = 246;
                    break;
                case 8:
                    keyBase = 210;
                    break;
                case 9:
                    keyBase = 205;
                    break;
                case 10:
                    keyBase = 31;
                    break;
                case 11:
                    keyBase = 98;
                    break;
                case 12:
                    keyBase = 101;
                    break;
                case 13:
                    keyBase = 239;
                    break;
                case 14:
                    keyBase = 93;
                    break;
                case 15:
                    keyBase = 237;
                    break;
                case 16:
                    keyBase = 190;
                    break;
                case 17:
                    keyBase = 20;
                    break;
                case 18:
                    keyBase = 107;
                    break;
                case 19:
                    keyBase = 57;
                    break;
                case 20:
                    keyBase = 42;
                    break;
                case 21:
                    keyBase = 235;
                    break;
                case 22:
                    keyBase = 161;
                    break;
                case 23:
                    keyBase = 169;
                    break;
                case 24:
                    keyBase = 146;
                    break;
                case 25:
                    keyBase = 145;
                    break;
                case 26:
                    keyBase = 12;
                    break;
                case 27:
                    keyBase = 236;
                    break;
                case 28:
                    keyBase = 16;
                    break;
                case 29:
                    keyBase = 216;
                    break;
                case 30:
                    keyBase = 102;
                    break;
                case 31:
                    keyBase = 48;
                    break;
                case 32:
                    keyBase = 67;
                    break;
                case 33:
                    keyBase = 122;
                    break;
                case 34:
                    keyBase = 116;
                    break;
                case 35:
                    keyBase = 87;
                    break;
                case 36:
                    keyBase = 199;
                    break;
                case 37:
                    keyBase = 109;
                    break;
                case 38:
                    keyBase = 118;
                    break;
                case 39:
                    keyBase = 120;
                    break;
                case 40:
                    keyBase = 140;
                    break;
                case 41:
                    keyBase = 82;
                    break;
                case 42:
                    keyBase = 115;
                    break;
                case 43:
                    keyBase = 243;
                    break;
                case 44:
                    keyBase = 96;
                    break;
                case 45:
                    keyBase = 88;
                    break;
                case 46:
                    keyBase = 125;
                    break;
                case 47:
                    keyBase = 55;
                    break;
                case 48:
                    keyBase = 18;
                    break;
                case 49:
                    keyBase = 230;
                    break;
                case 50:
                    keyBase = 28;
                    break;
                case 51:
                    keyBase = 220;
                    break;
                case 52:
                    keyBase = 124;
                    break;
                case 53:
                    keyBase = 123;
                    break;
                case 54:
                    keyBase = 2;
                    break;
                case 55:
                    keyBase = 46;
                    break;
                case 56:
                    keyBase = 209;
                    break;
                case 57:
                    keyBase = 234;
                    break;
                case 58:
                    keyBase = 255;
                    break;
                case 59:
                    keyBase = 86;
                    break;
                case 60:
                    keyBase = 225;
                    break;
                case 61:
                    keyBase = 153;
                    break;
                case 62:
                    keyBase = 4;
                    break;
                case 63:
                    keyBase = 188;
                    break;
                case 64:
                    keyBase = 211;
                    break;
                case 65:
                    keyBase = 5;
                    break;
                case 66:
                    keyBase = 103;
                    break;
                case 67:
                    keyBase = 181;
                    break;
                case 68:
                    keyBase = 1;
                    break;
                case 69:
                    keyBase = 159;
                    break;
                case 70:
                    keyBase = 85;
                    break;
                case 71:
                    keyBase = 34;
                    break;
                case 72:
                    keyBase = 213;
                    break;
                case 73:
                    keyBase = 250;
                    break;
                case 74:
                    keyBase = 154;
                    break;
                case 75:
                    keyBase = 89;
                    break;
                case 76:
                    keyBase = 171;
                    break;
                case 77:
                    keyBase = 128;
                    break;
                case 78:
                    keyBase = 136;
                    break;
                case 79:
                    keyBase = 244;
                    break;
                case 80:
                    keyBase = 47;
                    break;
                case 81:
                    keyBase = 100;
                    break;
                case 82:
                    keyBase = 127;
                    break;
                case 83:
                    keyBase = 150;
                    break;
                case 84:
                    keyBase = 21;
                    break;
                case 85:
                    keyBase = 202;
                    break;
                case 86:
                    keyBase = 217;
                    break;
                case 87:
                    keyBase = 99;
                    break;
                case 88:
                    keyBase = 207;
                    break;
                case 89:
                    keyBase = 66;
                    break;
                case 90:
                    keyBase = 215;
                    break;
                case 91:
                    keyBase = 15;
                    break;
                case 92:
                    keyBase = 0;
                    break;
                case 93:
                    keyBase = 131;
                    break;
                case 94:
                    keyBase = 228;
                    break;
                case 95:
                    keyBase = 26;
                    break;
                case 96:
                    keyBase = 3;
                    break;
                case 97:
                    keyBase = 68;
                    break;
                case 98:
                    keyBase = 189;
                    break;
                case 99:
                    keyBase = 13;
                    break;
                case 100:
                    keyBase = 11;
                    break;
                case 101:
                    keyBase = 29;
                    break;
                case 102:
                    keyBase = 194;
                    break;
                case 103:
                    keyBase = 163;
                    break;
                case 104:
                    keyBase = 186;
                    break;
                case 105:
                    keyBase = 33;
                    break;
                case 106:
                    keyBase = 229;
                    break;
                case 107:
                    keyBase = 94;
                    break;
                case 108:
                    keyBase = 63;
                    break;
                case 109:
                    keyBase = 50;
                    break;
                case 110:
                    keyBase = 223;
                    break;
                case 111:
                    keyBase = 214;
                    break;
                case 112:
                    keyBase = 241;
                    break;
                case 113:
                    keyBase = 147;
                    break;
                case 114:
                    keyBase = 80;
                    break;
                case 115:
                    keyBase = 60;
                    break;
                case 116:
                    keyBase = 117;
                    break;
                case 117:
                    keyBase = 74;
                    break;
                case 118:
                    keyBase = 197;
                    break;
                case 119:
                    keyBase = 185;
                    break;
                case 120:
                    keyBase = 172;
                    break;
                case 121:
                    keyBase = 22;
                    break;
                case 122:
                    keyBase = 170;
                    break;
                case 123:
                    keyBase = 195;
                    break;
                case 124:
                    keyBase = 227;
                    break;
                case 125:
                    keyBase = 110;
                    break;
                case 126:
                    keyBase = 144;
                    break;
                case 127:
                    keyBase = 6;
                    break;
                case 128:
                    keyBase = 27;
                    break;
                case 129:
                    keyBase = 245;
                    break;
                case 130:
                    keyBase = 62;
                    break;
                case 131:
                    keyBase = 192;
                    break;
                case 132:
                    keyBase = 177;
                    break;
                case 133:
                    keyBase = 162;
                    break;
                case 134:
                    keyBase = 247;
                    break;
                case 135:
                    keyBase = 32;
                    break;
                case 136:
                    keyBase = 198;
                    break;
                case 137:
                    keyBase = 242;
                    break;
                case 138:
                    keyBase = 35;
                    break;
                case 139:
                    keyBase = 193;
                    break;
                case 140:
                    keyBase = 111;
                    break;
                case 141:
                    keyBase = 43;
                    break;
                case 142:
                    keyBase = 187;
                    break;
                case 143:
                    keyBase = 151;
                    break;
                case 144:
                    keyBase = 52;
                    break;
                case 145:
                    keyBase = 119;
                    break;
                case 146:
                    keyBase = 56;
                    break;
                case 147:
                    keyBase = 54;
                    break;
                case 148:
                    keyBase = 114;
                    break;
                case 149:
                    keyBase = 164;
                    break;
                case 150:
                    keyBase = 222;
                    break;
                case 151:
                    keyBase = 166;
                    break;
                case 152:
                    keyBase = 157;
                    break;
                case 153:
                    keyBase = 165;
                    break;
                case 154:
                    keyBase = 158;
                    break;
                case 155:
                    keyBase = 160;
                    break;
                case 156:
                    keyBase = 7;
                    break;
                case 157:
                    keyBase = 208;
                    break;
                case 158:
                    keyBase = 224;
                    break;
                case 159:
                    keyBase = 167;
                    break;
                case 160:
                    keyBase = 40;
                    break;
                case 161:
                    keyBase = 90;
                    break;
                case 162:
                    keyBase = 156;
                    break;
                case 163:
                    keyBase = 65;
                    break;
                case 164:
                    keyBase = 134;
                    break;
                case 165:
                    keyBase = 64;
                    break;
                case 166:
                    keyBase = 126;
                    break;
                case 167:
                    keyBase = 78;
                    break;
                case 168:
                    keyBase = 72;
                    break;
                case 169:
                    keyBase = 137;
                    break;
                case 170:
                    keyBase = 8;
                    break;
                case 171:
                    keyBase = 175;
                    break;
                case 172:
                    keyBase = 73;
                    break;
                case 173:
                    keyBase = 37;
                    break;
                case 174:
                    keyBase = 180;
                    break;
                case 175:
                    keyBase = 155;
                    break;
                case 176:
                    keyBase = 200;
                    break;
                case 177:
                    keyBase = 104;
                    break;
                case 178:
                    keyBase = 53;
                    break;
                case 179:
                    keyBase = 183;
                    break;
                case 180:
                    keyBase = 174;
                    break;
                case 181:
                    keyBase = 196;
                    break;
                case 182:
                    keyBase = 106;
                    break;
                case 183:
                    keyBase = 249;
                    break;
                case 184:
                    keyBase = 112;
                    break;
                case 185:
                    keyBase = 232;
                    break;
                case 186:
                    keyBase = 138;
                    break;
                case 187:
                    keyBase = 240;
                    break;
                case 188:
                    keyBase = 253;
                    break;
                case 189:
                    keyBase = 233;
                    break;
                case 190:
                    keyBase = 91;
                    break;
                case 191:
                    keyBase = 182;
                    break;
                case 192:
                    keyBase = 49;
                    break;
                case 193:
                    keyBase = 176;
                    break;
                case 194:
                    keyBase = 17;
                    break;
                case 195:
                    keyBase = 135;
                    break;
                case 196:
                    keyBase = 231;
                    break;
                case 197:
                    keyBase = 77;
                    break;
                case 198:
                    keyBase = 148;
                    break;
                case 199:
                    keyBase = 39;
                    break;
                case 200:
                    keyBase = 152;
                    break;
                case 201:
                    keyBase = 41;
                    break;
                case 202:
                    keyBase = 23;
                    break;
                case 203:
                    keyBase = 25;
                    break;
                case 204:
                    keyBase = 184;
                    break;
                case 205:
                    keyBase = 141;
                    break;
                case 206:
                    keyBase = 139;
                    break;
                case 207:
                    keyBase = 105;
                    break;
                case 208:
                    keyBase = 19;
                    break;
                case 209:
                    keyBase = 238;
                    break;
                case 210:
                    keyBase = 69;
                    break;
                case 211:
                    keyBase = 14;
                    break;
                case 212:
                    keyBase = 143;
                    break;
                case 213:
                    keyBase = 95;
                    break;
                case 214:
                    keyBase = 129;
                    break;
                case 215:
                    keyBase = 201;
                    break;
                case 216:
                    keyBase = 168;
                    break;
                case 217:
                    keyBase = 130;
                    break;
                case 218:
                    keyBase = 254;
                    break;
                case 219:
                    keyBase = 61;
                    break;
                case 220:
                    keyBase = 113;
                    break;
                case 221:
                    keyBase = 36;
                    break;
                case 222:
                    keyBase = 221;
                    break;
                case 223:
                    keyBase = 203;
                    break;
                case 224:
                    keyBase = 219;
                    break;
                case 225:
                    keyBase = 10;
                    break;
                case 226:
                    keyBase = 24;
                    break;
                case 227:
                    keyBase = 121;
                    break;
                case 228:
                    keyBase = 84;
                    break;
                case 229:
                    keyBase = 30;
                    break;
                case 230:
                    keyBase = 92;
                    break;
                case 231:
                    keyBase = 76;
                    break;
                case 232:
                    keyBase = 81;
                    break;
                case 233:
                    keyBase = 142;
                    break;
                case 234:
                    keyBase = 38;
                    break;
                case 235:
                    keyBase = 71;
                    break;
                case 236:
                    keyBase = 79;
                    break;
                case 237:
                    keyBase = 51;
                    break;
                case 238:
                    keyBase = 248;
                    break;
                case 239:
                    keyBase = 178;
                    break;
                case 240:
                    keyBase = 132;
                    break;
                case 241:
                    keyBase = 206;
                    break;
                case 242:
                    keyBase = 218;
                    break;
                case 243:
                    keyBase = 204;
                    break;
                case 244:
                    keyBase = 212;
                    break;
                case 245:
                    keyBase = 179;
                    break;
                case 246:
                    keyBase = 149;
                    break;
                case 247:
                    keyBase = 251;
                    break;
                case 248:
                    keyBase = 70;
                    break;
                case 249:
                    keyBase = 173;
                    break;
                case 250:
                    keyBase = 97;
                    break;
                case 251:
                    keyBase = 44;
                    break;
                case 252:
                    keyBase = 58;
                    break;
                case 253:
                    keyBase = 108;
                    break;
                case 254:
                    keyBase = 75;
                    break;
                default:
                    keyBase = 226;
                    break;
            }
            // Every table value already fits in 8 bits, so the mask changes nothing; it keeps
            // keyBase in the 0 to 255 range the subtraction below assumes.
            keyBase = (keyBase & 255);
            // The second argument splits into two 8-bit running keys, its low byte for even
            // positions and its second byte for odd ones, each reduced by keyBase modulo 256: low
            // byte 0x10 with keyBase 0x20 gives 0x10-0x20+256 = 0xF0.
            int saltLow = (salt & 255);
            int saltHigh = (salt & 65535) >>> 8;
            saltLow -= keyBase;
            if (saltLow < 0)
                saltLow += 256;
            saltHigh -= keyBase;
            if (saltHigh < 0)
                saltHigh += 256;
            // Every char, including the first, is XORed with its running key, and that key then
            // advances from the decoded char, so each position depends on all earlier ones of the
            // same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ saltLow);
                    // For an 8-bit key the shift-or, once masked, rotates it right by 3; then the
                    // decoded char is mixed in. Key 0x10 and decoded 0x71 give (0x200|0x02)^0x71 =
                    // 0x273, masked to 0x73.
                    saltLow = ((saltLow << 5 | saltLow >>> 3) ^ chars[i]);
                    saltLow &= 255;
                } else {
                    chars[i] = (char) (chars[i] ^ saltHigh);
                    saltHigh = ((saltHigh << 5 | saltHigh >>> 3) ^ chars[i]);
                    saltHigh &= 255;
                }
            }
            // Interning makes equal decoded constants share one String instance; the array slot
            // caches it so later calls with the same index skip decoding.
            decodedStrings[realKey] = new String(chars).intern();
        }
        return decodedStrings[realKey];
    }
}
