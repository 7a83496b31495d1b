package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ModeResolver {
    public boolean isEnabled(String index) {
        String enabledStr = (String) bulletListFields.get(index + KEY_SUFFIX);
        if(enabledStr != null && Boolean.valueOf(enabledStr)){
            return true;
        }
        return false;
    }

    public void putSetting(Object name, Object value, boolean overrideEnabled) {
        String key = name.toString();

        if(!overrideEnabled && isEnabled(key.toString())){
            String fileValue = Defaults.readValue(this.bulletListFields, key);
            if(fileValue.equals(value.toString())) return;
            if(Log.logger != null) {
                Log.logger.error(STRINGS[48] + key.toString() + STRINGS[62] + value.toString() + "");
                return;
            }
            System.err.println(STRINGS[10] + key.toString() + STRINGS[44] + value.toString() + "");
            return;
        }
        if(value.toString().startsWith("")){
            this.bulletListFields.put(key + KEY_SUFFIX, STRINGS[50]);
            value = value.toString().substring(1, value.toString().length());
        }
        this.bulletListFields.put(key, value);
    }

    private static final String KEY_SAVE_DIR;
    private static final String KEY_LOG_DIR;
    private static final String KEY_HOME_DIR;
    private static final String KEY_AUTO_UPDATE;
    private static final String KEY_SHOW_HINTS;
    private static final String KEY_LANGUAGE;
    private static final String KEY_RECENT_FILES;
    @Deprecated
    private static final String LEGACY_PATH;
    private static final String KEY_SOURCE_ROOT;
    private static final String KEY_TEMP_DIR;
    private static final String KEY_USER_NAME;
    private static final String KEY_WINDOW_MODE;
    private static final List<String> IGNORED_KEYS;

    public static final String CONFIG_FILE_NAME;

    private Settings bulletListFields = new Settings();
    private List<String> prevBounds = new ArrayList<>(50);
    private List<String> binaryWriter = new ArrayList<>(50);
    private Settings mappings = new Settings();

    public static final String KEY_EXTRA;
    public static final String LINE_SEPARATOR;

    private String tagsField = STRINGS[12];
    private Bounds AabbUt;
    private boolean modified;
    private Boolean readyState;

    /** Suffix appended to a key to mark it as locked against overrides. */
    private static String KEY_SUFFIX;
    static final Pattern PATTERN_SPLIT;
    static final Pattern PATTERN_TRAILING;
    static final Pattern PATTERN_LEADING;
    static final Pattern PATTERN_ESCAPE;
    static final String KEY_RESERVED;
    private static String[] cachedArgs;
    private static final String[] STRINGS;

    public String lookupMapping(String path) {
        for(Object item : this.mappings.entries()) {
            Map.Entry entry = (Map.Entry) item;
            if(matchesPattern(entry.getKey().toString(), path)) {
                Object pathname = entry.getValue();
                return pathname.toString();
            }
        }
        return STRINGS[46];
    }

    public boolean checkReady(boolean skipBlockEnd) {
        if (this.readyState == null) {
            this.readyState = loadConfig(this.AabbUt, skipBlockEnd);
        }
        return ListUtil.isTrue(this.readyState);
    }

    public boolean isAutoSave() {
        return this.bulletListFields.getBoolean(STRINGS[121], true);
    }

    public boolean isShowHints() {
        return this.bulletListFields.getBoolean(STRINGS[99], true);
    }

    public boolean isDebugMode() {
        return this.bulletListFields.getBoolean(STRINGS[69], false);
    }

    public Path getOutputPath(Directory DIR) {
        return Defaults.resolvePath(this.bulletListFields, STRINGS[89], false, DIR);
    }

    public Object getSelected() {
        return this.tagsField;
    }

    @Nullable
    public Path getFirstPath() {
        List<ImportRequest> paths = this.bulletListFields.getList(STRINGS[72], ImportRequest.class);
        if(paths.isEmpty()){
            return null;
        }
        return paths.get(0).getPath();
    }

    public Path getLocation(Directory DIR) {
        if(!ExportFormat.DEMOL_VIEW.isEnabled()){
            return null;
        }
        return Defaults.resolvePath(this.bulletListFields, STRINGS[82], false, DIR);
    }

    public String getLabel(Directory DIR) {
        String dirName = this.bulletListFields.getString(STRINGS[85], STRINGS[65]);
        return Defaults.resolveString(this.bulletListFields, false, DIR, dirName);
    }

    public String getName() {
        return this.bulletListFields.getString(STRINGS[16], STRINGS[39]);
    }

    public String getVersion() {
        return this.bulletListFields.getString(STRINGS[41], STRINGS[59]);
    }

    public List<String> getIgnoredKeys() {
        return Collections.unmodifiableList(Arrays.asList(new String[]{this.bulletListFields.getString(STRINGS[123], "")}));
    }

    public List<ImportRequest> getItems() {
        final List<ImportRequest> t = this.bulletListFields.getList(STRINGS[119], ImportRequest.class);
        List<ImportRequest> modList = new ArrayList<>();
        for (final ImportRequest importRequest : t) {
            Defaults.addResolved(modList, importRequest, this.bulletListFields, this.AabbUt);
        }
        return modList;
    }

    public boolean addPath(Path path, @Nullable String b) {
        this.bulletListFields.getList(STRINGS[72], ImportRequest.class).add(createItem(path, null));
        if(b != null) {
            return addPath(b);
        }
        return true;
    }

    public boolean addPath(@Nullable String item) {
        if(item == null){
            return false;
        }
        Path file = this.resolveConfigPath(this.AabbUt, false);
        if(file == null){
            return false;
        }
        Directories.append(file, item, true);
        return true;
    }

    public boolean shouldInclude(final String input2) {
        if (this.AabbUt.acceptsAll()) {
            return true;
        }
        boolean defaultValue = true;
        String defaultKey = STRINGS[83];
        if (this.bulletListFields.containsKey(defaultKey)) {
            defaultValue = Boolean.parseBoolean(this.bulletListFields.getString(defaultKey, STRINGS[96]));
        }
        if (matchesAny(input2, this.binaryWriter)) {
            return false;
        }
        return matchesAny(input2, this.prevBounds) || defaultValue;
    }

    private static boolean matchesAny(final String value, final Iterable<String> patterns) {
        for (String pattern : patterns) {
            if (matchesPattern(pattern, value)) {
                return true;
            }
        }
        return false;
    }

    private static Pattern toPattern(String message) {
        return Pattern.compile(STRINGS[56] + PATTERN_TRAILING.matcher(PATTERN_ESCAPE.matcher(PATTERN_LEADING.matcher(message).replaceAll(STRINGS[52])).replaceAll(STRINGS[34])).replaceAll(STRINGS[0]) + STRINGS[76], 8);
    }

    private static boolean matchesPattern(String pattern, final String value) {
        if ("".equals(pattern)) {
            return true;
        }
        if (hasWildcard(pattern)) {
            if (pattern.startsWith("") && pattern.endsWith("")) {
                final String inner = pattern.substring(1, pattern.length() - 1);
                if (hasWildcard(inner)) {
                    return matchesPattern(inner, value);
                }
                return value.contains(inner);
            }
            if (pattern.startsWith("")) {
                final String suffix = pattern.substring(1, pattern.length());
                if (hasWildcard(suffix)) {
                    return matchesPattern(suffix, value);
                }
                return value.endsWith(suffix);
            }
            if (pattern.endsWith("")) {
                final String prefix = pattern.substring(0, pattern.length() - 1);
                if (hasWildcard(prefix)) {
                    return matchesPattern(prefix, value);
                }
                return value.startsWith(prefix);
            }
            if (pattern.contains("")) {
                final String[] split = PATTERN_SPLIT.split(pattern);
                switch (split.length) {
                    case 1:
                        if (pattern.startsWith(split[0]) && value.startsWith(split[0])) {
                            return true;
                        }
                        if (pattern.endsWith(split[0]) && value.endsWith(split[0])) {
                            return true;
                        }
                        return false;
                    case 2:
                        if (pattern.length() <= value.length()) {
                            return matchesPattern(split[0], value.substring(0, split[0].length()))
                                    && matchesPattern(split[1], value.substring(value.length() - split[1].length()));
                        }
                        return false;
                    default:
                        Log.logger.warn(STRINGS[92] + pattern + STRINGS[21]);
                        break;
                }
            }
            if (value.length() != pattern.length()) {
                return false;
            }
            // '?' matches any character, '+' matches a single digit
            for (int index = 0; index < value.length(); index++) {
                final char patternChar = pattern.charAt(index);
                final char valueChar = value.charAt(index);
                switch (patternChar) {
                    case '?':
                        break;
                    case '+':
                        if (valueChar < '0' || valueChar > '9') {
                            return false;
                        }
                        break;
                    default:
                        if (valueChar != patternChar) {
                            return false;
                        }
                        break;
                }
            }
            return true;
        }
        return value.equals(pattern);
    }

    private static boolean hasWildcard(String input){
        return input.contains("") ||
               input.contains("") ||
               input.contains("");
    }

    public static void main(String[] args) {
        final String[] patterns = {
                STRINGS[38], STRINGS[106], STRINGS[53], STRINGS[94], STRINGS[13], STRINGS[109], STRINGS[5],
                STRINGS[19], STRINGS[24], STRINGS[110], STRINGS[58], STRINGS[104], STRINGS[45], "" };
        final String[] inputs = {
                STRINGS[11], STRINGS[79], STRINGS[63], STRINGS[118], STRINGS[102], STRINGS[33], STRINGS[23],
                STRINGS[86], STRINGS[71], STRINGS[64], STRINGS[103], STRINGS[67], "" };

        for (String pattern : patterns) {
            System.out.println(MessageFormat.format(STRINGS[98], pattern, toPattern(pattern)));
        }
        System.out.println(STRINGS[15]);

        for (String input : inputs) {
            for (String pattern : patterns) {
                System.out.println(MessageFormat.format(STRINGS[115], input, pattern, String.valueOf(matchesPattern(pattern, input))));
                matchesPattern(pattern, input);
            }
            System.out.println(STRINGS[93]);
        }

        System.out.println();
        System.out.println(STRINGS[93]);
        System.out.println(STRINGS[93]);
        System.out.println();

        for (String pattern : patterns) {
            for (String input : inputs) {
                System.out.println(MessageFormat.format(STRINGS[81], input, pattern, String.valueOf(matchesPattern(pattern, input))));
                matchesPattern(pattern, input);
            }
            System.out.println(STRINGS[93]);
        }

        if(Registry.getPool() == null) {
            setCachedArgs(new String[5]);
        }
    }

    public ModeResolver(Bounds host) {
        this.AabbUt = host;
        this.setAnonymousInstances();
    }

    public void setAnonymousInstances() {
        this.putSetting(KEY_SAVE_DIR, STRINGS[66], false);
        this.putSetting(KEY_LOG_DIR, STRINGS[66], false);
        this.putSetting(KEY_LANGUAGE, STRINGS[66], false);
        this.putSetting(KEY_RECENT_FILES, new ArrayList(), false);
        this.putSetting(KEY_WINDOW_MODE, STRINGS[61], false);
        this.putSetting(KEY_USER_NAME, STRINGS[87], false);
        this.putSetting(KEY_TEMP_DIR, STRINGS[116], false);
        this.putSetting(STRINGS[108], STRINGS[42], false);
        this.putSetting(KEY_SOURCE_ROOT, "", false);
        this.putSetting(KEY_SHOW_HINTS, Boolean.valueOf(true), false);
        this.putSetting(KEY_AUTO_UPDATE, Boolean.valueOf(true), false);
        this.putSetting(KEY_HOME_DIR, Boolean.valueOf(false), false);
    }

    public String resolveValue(String userNameSource) {
        return Defaults.resolveForHost(this.bulletListFields, true, this.AabbUt, userNameSource);
    }

    private boolean loadConfig(Bounds blockBounds, boolean allowInvalidTokens) {
        Path configFile = null;
        try {
            configFile = this.resolveConfigPath(blockBounds, allowInvalidTokens);
        } catch (Exception e) {
            String errorMessage = Messages.get(STRINGS[57], new Object[0]) + blockBounds;
            String dialogTitle = Messages.get(STRINGS[68], new Object[0]);
            JFrame frame = App.getInstance() == null ? null : App.getInstance().getFrame();
            JOptionPane.showMessageDialog(frame, errorMessage, dialogTitle, 0);
            if (Log.logger != null) {
                Log.logger.error(errorMessage);
            }
        }
        if (!parseConfigFile(allowInvalidTokens, configFile)) {
            return false;
        }
        ImageUtils.setEnabled(Boolean.parseBoolean(this.bulletListFields.getString(STRINGS[95], STRINGS[30])));
        boolean windowMode = Boolean.parseBoolean(this.bulletListFields.getString(STRINGS[120], STRINGS[66]));
        Config2.active = windowMode;
        return !ListUtil.isNull(configFile);
    }

    private boolean parseConfigFile(boolean preserveOnly, Path configFile) {
        String currentLine = null;
        int lineNumber = 0;
        if (ListUtil.isNull(configFile)) {
            return true;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(configFile.toFile()))) {
            // lines between the section markers fill the filter lists or the mappings
            boolean inFilterSection = false;
            boolean inMappingSection = false;
            while ((currentLine = reader.readLine()) != null) {
                ++lineNumber;
                currentLine = currentLine.trim();
                if (currentLine.isEmpty() || currentLine.startsWith("")) {
                    continue;
                }
                String[] keyValue = currentLine.split(STRINGS[22]);
                if (keyValue.length == 0) {
                    continue;
                }
                String configKey = keyValue[0].trim();
                String configValue;
                if (keyValue.length == 1) {
                    configValue = "";
                } else {
                    String[] valueParts = TextUtils.splitOnce(keyValue[1], STRINGS[70], true);
                    if (!valueParts[1].isEmpty()) {
                        keyValue[1] = valueParts[1];
                    }
                    configValue = keyValue[1].trim();
                }

                if (configKey.equals(STRINGS[17])) {
                    if (configValue.equals(STRINGS[54]) && !inMappingSection) {
                        inFilterSection = true;
                        continue;
                    }
                    if (configValue.equals(STRINGS[117]) && !inFilterSection) {
                        inMappingSection = true;
                        continue;
                    }
                    if (Log.logger != null) {
                        Log.logger.error(STRINGS[2]);
                    }
                    continue;
                }
                if (configKey.equals(STRINGS[25])) {
                    if (configValue.equals(STRINGS[55]) && !inMappingSection) {
                        inFilterSection = false;
                        continue;
                    }
                    if (configValue.equals(STRINGS[4]) && !inFilterSection) {
                        inMappingSection = false;
                        continue;
                    }
                    if (Log.logger != null) {
                        Log.logger.error(STRINGS[80]);
                    }
                    continue;
                }
                if (configKey.equals(STRINGS[72])) {
                    if (inFilterSection || inMappingSection) {
                        if (Log.logger != null) {
                            Log.logger.error(STRINGS[18]);
                        }
                        continue;
                    }
                    Settings settings = this.bulletListFields;
                    List<ImportRequest> items = settings.getList(configKey, ImportRequest.class);
                    Path itemPath = new ValueConverter(configValue, Path.class).resolve(settings, this.AabbUt).get();
                    String itemName = keyValue.length >= 3 ? keyValue[2].trim() : null;
                    items.add(createItem(itemPath, itemName));
                    continue;
                }
                if (configKey.equals(STRINGS[26]) || configKey.equals(STRINGS[51]) || configKey.equals(STRINGS[97])
                        || configKey.equals(STRINGS[31]) || configKey.equals(STRINGS[20])) {
                    if (inFilterSection || inMappingSection) {
                        if (Log.logger != null) {
                            Log.logger.error(configKey + STRINGS[37]);
                        }
                        continue;
                    }
                    configValue = configValue.replaceAll("", "");
                    putSetting(configKey, configValue, preserveOnly);
                    continue;
                }
                if (configKey.equals(STRINGS[28])) {
                    if (inFilterSection || inMappingSection) {
                        if (Log.logger != null) {
                            Log.logger.error(STRINGS[29]);
                        }
                        continue;
                    }
                    this.tagsField = configValue;
                    putSetting(configKey, configValue, preserveOnly);
                    continue;
                }
                if (configKey.equals(STRINGS[43])) {
                    if (inFilterSection || inMappingSection) {
                        if (Log.logger != null) {
                            Log.logger.error(STRINGS[75]);
                        }
                        continue;
                    }
                    putSetting(STRINGS[43], configValue, preserveOnly);
                    continue;
                }

                if (inFilterSection) {
                    String[] tokens = configValue.split("");
                    if (tokens.length > 0) {
                        if (tokens[0].trim().toLowerCase().equals(STRINGS[60])) {
                            this.prevBounds.add(configKey);
                        } else {
                            this.binaryWriter.add(configKey);
                        }
                    }
                    continue;
                }
                if (inMappingSection) {
                    String[] tokens = configValue.split("");
                    if (tokens.length > 0 && tokens[0].trim().toLowerCase().equals(STRINGS[107])) {
                        this.mappings.put(configKey, configValue);
                    }
                    continue;
                }
                if (configKey.startsWith("")) {
                    configKey = configKey.substring(1, configKey.length());
                } else if (IGNORED_KEYS.contains(configKey)) {
                    if (Log.logger != null) {
                        Log.logger.info(STRINGS[84] + configKey + STRINGS[77] + configValue);
                    }
                } else if (!this.bulletListFields.containsKey(configKey)) {
                    if (Log.logger != null) {
                        Log.logger.warn(STRINGS[124] + configKey + STRINGS[112] + configValue);
                    }
                }
                putSetting(configKey, configValue, preserveOnly);
            }
        } catch (Exception e) {
            String errorMessage3 = Messages.get(STRINGS[1], new Object[0]) + configFile + "\n" + STRINGS[14] + lineNumber + STRINGS[7] + currentLine + "";
            String dialogTitle3 = Messages.get(STRINGS[32], new Object[0]);
            Component parent = App.withInstance(App::getFrame, null);
            JOptionPane.showMessageDialog(parent, errorMessage3, dialogTitle3, 0);
            if (Log.logger != null) {
                Log.logger.error(STRINGS[49] + configFile + STRINGS[6] + lineNumber + STRINGS[111] + currentLine + "");
            }
            return false;
        }
        return true;
    }

    @NonNull
    private static ImportRequest createItem(@NonNull Path ItemBundle, @Nullable String PathSource) {
        final ImportRequest item = new ImportRequest();
        item.setPath(ItemBundle);
        item.setName(PathSource);
        item.id = ImportRequest.createId(item.getPath().toString());
        item.setEnabled(true);
        return item;
    }

    @Nullable
    private Path resolveConfigPath(@Nullable Bounds AppModule, boolean isDistBuild) {
        if(AppModule == null){
            return null;
        }
        if(!isDistBuild) {
            Path rootPath = AppModule.getRootPath();
            if(ListUtil.isNull(rootPath)){
                return null;
            }
            Path localPath = rootPath.resolve(STRINGS[40]);
            if (localPath.toFile().exists()) {
                if(Log.logger != null) {
                    Log.logger.info(STRINGS[78] + localPath);
                }
                return localPath;
            }
            if(Log.logger != null) {
                Log.logger.error(STRINGS[74] + localPath);
            }
            return null;
        }
        Path backupPath = Paths.get(Defaults.getInstance().getHomeDirectory(), STRINGS[35]);
        if (backupPath.toFile().exists()) {
            System.out.println(STRINGS[114] + backupPath);
            return backupPath;
        }
        return null;
    }

    public static void setCachedArgs(String[] args) {
        cachedArgs = args;
    }

    public static String[] getCachedArgs() {
        return cachedArgs;
    }

    static {
        String[] decoded = new String[125];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0002';
        int offset = -1;
        int key = 115;
        boolean lastChunk = false;
        int[] mask = {48, 36, 118, 52, 121, 22, 122};
        setCachedArgs(null);
        // the string table is stored as length-prefixed, XOR-masked parts in two chunks
        while (true) {
            char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= key ^ mask[index % 7];
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastChunk) {
                break;
            }
            lastChunk = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0011';
            offset = -1;
            key = 105;
        }
        STRINGS = decoded;
        KEY_SOURCE_ROOT = STRINGS[51];
        KEY_TEMP_DIR = STRINGS[97];
        KEY_RESERVED = STRINGS[100];
        KEY_AUTO_UPDATE = STRINGS[113];
        KEY_RECENT_FILES = STRINGS[72];
        CONFIG_FILE_NAME = STRINGS[82];
        KEY_LANGUAGE = STRINGS[73];
        KEY_USER_NAME = STRINGS[16];
        KEY_EXTRA = STRINGS[122];
        LEGACY_PATH = STRINGS[47];
        KEY_SHOW_HINTS = STRINGS[27];
        KEY_WINDOW_MODE = STRINGS[85];
        KEY_HOME_DIR = STRINGS[105];
        KEY_LOG_DIR = STRINGS[90];
        LINE_SEPARATOR = STRINGS[8];
        KEY_SAVE_DIR = STRINGS[91];
        IGNORED_KEYS = Arrays.asList(new String[]{STRINGS[88]});
        KEY_SUFFIX = STRINGS[3];
        PATTERN_SPLIT = Pattern.compile("", 24);
        PATTERN_TRAILING = Pattern.compile(STRINGS[101]);
        PATTERN_LEADING = Pattern.compile(STRINGS[9]);
        PATTERN_ESCAPE = Pattern.compile(STRINGS[36]);
    }
}
