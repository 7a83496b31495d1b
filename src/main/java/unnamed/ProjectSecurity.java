package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ProjectSecurity {
    public boolean isEnabled(String name) {
        String stored = (String) store.get(name + suffix);
        if (stored == null || !Boolean.valueOf(stored)) {
            return false;
        }
        return true;
    }

    public void setSetting(Object name, Object content, boolean ignoreEnabled) {
        final String nameStr = name.toString();

        if (!ignoreEnabled && isEnabled(nameStr.toString())) {
            if (PathResolver.valueAsString(store, nameStr).equals(content.toString())) {
                return;
            }
            if (Log.logger != null) {
                Log.logger.error(new StringBuilder(strings[66]).append(nameStr.toString()).append(strings[22])
                        .append(content.toString()).append("").toString());
                return;
            }
            System.err.println(new StringBuilder(strings[26]).append(nameStr.toString()).append(strings[52])
                    .append(content.toString()).append("").toString());
            return;
        }
        if (content.toString().startsWith("")) {
            store.put(nameStr.toString() + suffix, strings[13]);
            content = content.toString().substring(1, content.toString().length());
        }
        store.put(nameStr.toString(), content);
    }

    private PropertyMap store;
    private List<String> allowList;
    private List<String> denyList;
    private PropertyMap aliasStore;
    private static final String codecKey, flagKey, nameKey, enabledKey,
            boolKey, aliasKey, pathListKey, dirKey, localeKey,
            versionKey, verboseKey, strictKey;
    @Deprecated
    private static final String reloadKey;
    private static final List<String> skipList;

    public static final String rootKey;

    public static final String configFileKey;
    public static final String dataKey;

    public ProjectSecurity(AppConfig context) {
        store = new PropertyMap();
        allowList = new ArrayList<>(50);
        denyList = new ArrayList<>(50);
        aliasStore = new PropertyMap();
        currentValue = strings[94];

        this.context = context;
        loadDefaults();
    }

    public void loadDefaults() {
        setSetting(strings[75], strings[31], false);
        setSetting(strings[49], strings[81], false);
        setSetting(strings[79], strings[81], false);
        setSetting(strings[86], Boolean.valueOf(false), false);
        setSetting(strings[18], new ArrayList(), false);
        setSetting(strings[76], strings[1], false);
        setSetting(strings[4], strings[35], false);
        setSetting(strings[87], strings[25], false);
        setSetting(strings[64], strings[68], false);
        setSetting(strings[83], "", false);
        setSetting(strings[2], Boolean.valueOf(true), false);
        setSetting(strings[92], Boolean.valueOf(true), false);
        setSetting(strings[12], Boolean.valueOf(false), false);
    }

    public boolean isAvailable(boolean useDefault) {
        if (cachedAvailable == null) {
            cachedAvailable = loadConfig(context, useDefault);
        }
        return Checks.isTrue(cachedAvailable);
    }

    private boolean loadConfig(AppConfig context, boolean useDefault) {
        Path path = Path.of("");
        try {
            path = resolveConfigPath(context, useDefault);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder(
                    String.valueOf(Messages.format(strings[72], new Object[0])));
            sb = sb.append(context);
            String msg = sb.toString();
            final String TITLE = Messages.format(strings[84], new Object[0]);

            JFrame window = (AppWindow.getInstance() == null ? null
                    : AppWindow.getInstance().getFrame());
            JOptionPane.showMessageDialog(window, msg, TITLE,
                    JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(msg);
            }
        }
        if (parseFile(useDefault, path)) {

            ByteCodec.setEnabled(this.store.getBoolean(codecKey, false));
            GameSettings.reloadPending = this.store.getBoolean(flagKey, false);

            final boolean BOOLEAN = this.store.getBoolean(boolKey, false);
            ConfigStore.PatchManager.setEnabled(BOOLEAN);
            return (Checks.isMissing(path) ? false : true);
        }
        return false;
    }

    private boolean parseFile(boolean useDefault, Path configPath) {
        String line = null;
        int currentLine = 0;
        // The two sections opened and closed by marker lines
        boolean filterSection = false, aliasSection = false;
        if (Checks.isMissing(configPath)) {
            return true;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(configPath.toFile()))) {

            while ((line = reader.readLine()) != null) {
                currentLine++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("")) {
                    continue;
                }
                String[] split = line.split(strings[67]);
                if (split.length == 0) {
                    continue;
                }
                String key = split[0].trim();
                String value;
                if (split.length == 1) {
                    value = "";
                } else {
                    String[] parts = Text.splitFirst(split[1], strings[16], true);
                    if (!parts[1].isEmpty()) {
                        split[1] = parts[1];
                    }
                    value = split[1].trim();
                }
                if (key.equals(strings[77])) {
                    if (value.equals(strings[96]) && !aliasSection) {
                        filterSection = true;
                    } else if (value.equals(strings[90]) && !filterSection) {
                        aliasSection = true;
                    } else if (Log.logger != null) {
                        Log.logger.error(strings[0]);
                    }
                    continue;
                }
                if (key.equals(strings[44])) {
                    if (value.equals(strings[36]) && !aliasSection) {
                        filterSection = false;
                    } else if (value.equals(strings[21]) && !filterSection) {
                        aliasSection = false;
                    } else if (Log.logger != null) {
                        Log.logger.error(strings[74]);
                    }
                    continue;
                }
                if (key.equals(pathListKey)) {
                    if (filterSection || aliasSection) {
                        if (Log.logger != null) {
                            Log.logger.error(strings[41]);
                        }
                        continue;
                    }
                    Path path_ = (Path) (new Deleter(value, Path.class)).resolve(store,
                            context).getValue();
                    String modName_ = split.length >= 3 ? split[2].trim()
                            : null;
                    addPath(path_, null, modName_);
                    continue;
                }
                if (key.equals(rootKey) || key.equals(dirKey) || key.equals(localeKey)
                        || key.equals(versionKey) || key.equals(nameKey)) {
                    if (filterSection || aliasSection) {
                        if (Log.logger != null) {
                            Log.logger.error(new StringBuilder(String.valueOf(key)).append(strings[55]).toString());
                        }
                        continue;
                    }
                    value = value.replaceAll("", "");
                    setSetting(key, value, useDefault);
                    continue;
                }
                if (key.equals(strings[47])) {
                    if (filterSection || aliasSection) {
                        if (Log.logger != null) {
                            Log.logger.error(strings[17]);
                        }
                        continue;
                    }
                    currentValue = value;
                    setSetting(key, value, useDefault);
                    continue;
                }
                if (key.equals(strings[53])) {
                    if (filterSection || aliasSection) {
                        if (Log.logger != null) {
                            Log.logger.error(strings[69]);
                        }
                        continue;
                    }
                    setSetting(strings[40], value, useDefault);
                    continue;
                }
                if (filterSection) {
                    String[] _split = value.split("");
                    if (_split.length <= 0) {
                        continue;
                    }
                    if (_split[0].trim().toLowerCase().equals(strings[28])) {
                        allowList.add(key);
                        continue;
                    }
                    denyList.add(key);
                    continue;
                }
                if (aliasSection) {
                    String[] _split = value.split("");
                    if (_split.length <= 0) {
                        continue;
                    }
                    if (_split[0].trim().toLowerCase().equals(strings[23])) {
                        aliasStore.put(key, value);
                    }
                    continue;
                }
                if (key.startsWith("")) {
                    key = key.substring(1, key.length());
                } else if (skipList.contains(key)) {
                    if (Log.logger != null) {
                        Log.logger.info(new StringBuilder(strings[91]).append(key)
                                .append(strings[5]).append(value).toString());
                    }
                } else if (!store.containsKey(key)) {
                    if (Log.logger != null) {
                        Log.logger.warn(new StringBuilder(strings[54]).append(key)
                                .append(strings[70]).append(value).toString());
                    }
                }
                setSetting(key, value, useDefault);
            }
            return true;
        } catch (Exception r) {
            String key;
            String s = new StringBuilder(String.valueOf(Messages.format(strings[34], new Object[0])))
                    .append(configPath).append("\n").append(strings[39]).append(currentLine)
                    .append(strings[85]).append(line).append("").toString();
            key = Messages.format(strings[9], new Object[0]);
            Component parent = AppWindow.fromInstance(AppWindow::getFrame, null);
            JOptionPane.showMessageDialog(parent, s, key,
                    JOptionPane.ERROR_MESSAGE);

            if (Log.logger != null) {
                Log.logger.error(new StringBuilder(strings[89]).append(configPath).append(strings[48])
                        .append(currentLine).append(strings[15]).append(line).append("").toString());
                Log.logger.error(Log.stackTrace(r));
            }
            return false;
        }
    }

    public boolean writeToFile(@Nullable String content) {
        if (content == null) {
            return false;
        }
        Path path = resolveConfigPath(context, false);
        if (path == null) {
            return false;
        }
        FileUtils2.writeString(path, content, true);
        return true;
    }

    @Nullable
    private Path resolveConfigPath(@Nullable AppConfig context, boolean useDefault) {
        Path result = null;
        if (context == null) {
            return null;
        }
        if (!useDefault) {
            Path mainConfig = context.getConfigDirectory();
            if (Checks.isMissing(mainConfig)) {
                return result;
            }
            result = mainConfig.resolve(strings[6]);
            if (result.toFile().exists()) {
                if (Log.logger != null) {
                    Log.logger.info(new StringBuilder(strings[88]).append(result).toString());
                }
                return result;
            }
            if (Log.logger != null) {
                Log.logger.error(new StringBuilder(strings[24]).append(result).toString());
            }
            result = null;
            return result;
        }
        Path defaultConfig = Paths.get(PathResolver.getInstance().getBaseDirectory(),
                new String[] { strings[56] });
        if (defaultConfig.toFile().exists()) {
            System.out.println(new StringBuilder(strings[43]).append(defaultConfig).toString());
            return defaultConfig;
        }
        return null;
    }

    public boolean isAllowed(String mod) {
        if (context.allowsAll()) {
            return true;
        }
        boolean r = true;
        String key = aliasKey;
        if (store.containsKey(key)) {
            r = Boolean.parseBoolean(store.getString(key, strings[61]));
        }
        if (matchesAny(mod, denyList)) {
            return false;
        }
        if (matchesAny(mod, allowList)) {
            return true;
        }
        return r;
    }

    public List<String> getRoles() {
        return Collections.unmodifiableList(allowList);
    }

    private static boolean matchesAny(String mod, Iterable<String> list) {
        for (String out : list) {
            if (matches(out, mod)) {
                return true;
            }
        }
        return false;
    }

    static boolean matches(String out, String mod) {
        if ("".equals(out)) {
            return true;
        }
        if (hasWildcard(out)) {
            if (out.startsWith("") && out.endsWith("")) {
                out = out.substring(1, out.length() - 1);
                if (hasWildcard(out)) {
                    return matches(out, mod);
                }
                return mod.contains(out);
            }
            if (out.startsWith("")) {
                out = out.substring(1, out.length());
                if (hasWildcard(out)) {
                    return matches(out, mod);
                }
                return mod.endsWith(out);
            }
            if (out.endsWith("")) {
                out = out.substring(0, out.length() - 1);
                if (hasWildcard(out)) {
                    return matches(out, mod);
                }
                return mod.startsWith(out);
            }
            if (out.contains("")) {
                String[] split = wildcardSplitter.split(out);
                switch (split.length) {
                case 1:
                    if (out.startsWith(split[0]) && mod.startsWith(split[0])) {
                        return true;
                    }
                    if (out.endsWith(split[0]) && mod.endsWith(split[0])) {
                        return true;
                    }
                    return false;
                case 2:
                    return (((out.length() > mod.length() ? 1 : 0) != 0) ? false
                            : (matches(split[0],
                                    mod.substring(0, split[0].length()))
                                    && matches(split[1], mod.substring(
                                            mod.length() - split[1].length()))));
                default:
                    Log.logger.warn(new StringBuilder(strings[71]).append(out).append(strings[38]).toString());
                }
            }
            if (mod.length() != out.length()) {
                return false;
            }
            // '?' accepts any character, '+' any digit
            for (int i = 0; i < mod.length(); i++) {
                boolean matchFlag = false;
                boolean matchDigit = false;

                switch (out.charAt(i)) {
                case '?':
                    matchFlag = true;
                    break;
                case '+':
                    matchFlag = true;
                    matchDigit = true;
                }
                char value = mod.charAt(i);

                if (matchFlag) {
                    if (matchDigit) {
                        if (value <= '9'
                                && value >= '0') {
                            continue;
                        }
                        return false;
                    }
                    continue;
                }
                if (value != out.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return mod.equals(out);
    }

    static Pattern toPattern(String in) {
        StringBuilder sb = new StringBuilder(strings[95]);
        String replace = firstPassPattern.matcher(in)
                .replaceAll(strings[97]);
        replace = secondPassPattern.matcher(replace)
                .replaceAll(strings[14]);
        replace = thirdPassPattern.matcher(replace)
                .replaceAll(strings[65]);
        replace = sb.append(replace).append(strings[50]).toString();
        return Pattern.compile(replace, 8);
    }

    private static boolean hasWildcard(String out) {
        if (out.contains("")
                || out.contains("")
                || out.contains("")) {
            return true;
        }
        return false;
    }

    public String lookupAlias(String deobfName) {
        for (Map.Entry<Object, Object> alias : aliasStore.entries()) {
            if (matches(alias.getKey().toString(), deobfName)) {
                return alias.getValue().toString();
            }
        }
        return strings[82];
    }

    public boolean containsPath(@Nullable Path path) {
        for (Path item : getPaths()) {
            if (item.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public List<Path> getPaths() {
        return this.store.getList(pathListKey, Path.class);
    }

    @Nullable
    public Path getFirstPath() {
        List<Path> paths = getPaths();
        if (paths.isEmpty()) {
            return null;
        }
        return paths.get(0);
    }

    public ResultCode addPath(@Nullable Path file, @Nullable String content, @Nullable String configDirPath) {
        if (containsPath(file)) {
            Log.logger.error(strings[63], file);
            return ResultCode.SKIP;
        }
        context.getPathRegistry().register(file, configDirPath);
        this.store.getList(pathListKey, Path.class).add(file);
        if (content != null) {
            return (writeToFile(content) ? ResultCode.SUCCESS : ResultCode.FAIL);
        }
        return ResultCode.SUCCESS;
    }

    private String currentValue;

    public Object getValue() {
        return this.currentValue;
    }

    public Path getViewPath(ModelData context) {
        if (!Feature.DEMOL_VIEW.isEnabled()) {
            return null;
        }
        return PathResolver.resolvePath(store, strings[73], false, context);
    }

    public String getDisplayName(ModelData context) {
        String defaultValue = store.getString(nameKey, strings[46]);
        return PathResolver.resolveForModel(store, false, context, defaultValue);
    }

    public String getVersion() {
        return store.getString(versionKey, strings[42]);
    }

    public String getLocale() {
        return store.getString(localeKey, strings[32]);
    }

    public Path getDirPath(ModelData context) {
        return PathResolver.resolvePath(store, dirKey, false, context);
    }

    public boolean shouldCache() {
        return store.getBoolean(enabledKey, true);
    }

    public boolean isStrict() {
        return store.getBoolean(strictKey, true);
    }

    public boolean isVerbose() {
        return store.getBoolean(verboseKey, false);
    }

    public List<String> getIgnored() {
        return Collections.unmodifiableList(Arrays.asList(new String[] { store.getString(strings[40], "") }));
    }

    private AppConfig context;

    public String resolvePath(String path) {
        return PathResolver.resolveForConfig(store, true, context, path);
    }

    private boolean dirty;
    private Boolean cachedAvailable;

    private static String suffix;
    static final Pattern wildcardSplitter;
    static final Pattern thirdPassPattern;
    static final Pattern firstPassPattern;
    static final Pattern secondPassPattern;
    static final String reservedConstant;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[98];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001d';
        int position = -1;
        int key = 59;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 92;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 4;
            secondBlock = true;
        }
        strings = decoded;
        pathListKey = strings[37];
        aliasKey = strings[8];
        flagKey = strings[60];
        localeKey = strings[7];
        rootKey = strings[29];
        configFileKey = strings[10];
        reservedConstant = strings[3];
        codecKey = strings[19];
        strictKey = strings[11];
        enabledKey = strings[78];
        nameKey = strings[51];
        reloadKey = strings[57];
        verboseKey = strings[27];
        dirKey = strings[93];
        versionKey = strings[62];
        dataKey = strings[58];
        boolKey = strings[45];
        skipList = Arrays.asList(new String[] { strings[20] });
        suffix = strings[30];
        wildcardSplitter = Pattern.compile("", 24);
        thirdPassPattern = Pattern.compile(strings[59]);
        firstPassPattern = Pattern.compile(strings[33]);
        secondPassPattern = Pattern.compile(strings[80]);
    }
}
