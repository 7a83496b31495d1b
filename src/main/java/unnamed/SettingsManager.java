/*
 * Holds the program's display, input, audio, camera and colour settings as static fields, fills
 * them with defaults when the class loads, and moves them to and from a key-value config map. Key
 * names and log messages come from a string table that the static block decodes once.
 * applySettings copies the current fields into the instance map. loadFromFile reads up to three
 * config files into that map and parses entries back into the fields and into matching statics on
 * App and other classes. saveToFile writes a few speed values and one flag. The int/float
 * converters map slider positions in -100..100 to the scale, gain and brightness values that the
 * adjust methods step through.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Most state is static and shared by every instance; only the config map and its flags belong to
 * an instance, so loading into one instance updates the settings seen by all code.
 */
public class SettingsManager {

    public static boolean useAltLimits;
    public static boolean showHud;
    public static boolean enableShadows;
    public static boolean shadowsMedium;
    public static boolean vsync;
    public static boolean invertMouseX;
    public static boolean invertMouseY;
    public static boolean smoothCamera;
    public static boolean showFps;
    public static boolean showMinimap;
    public static boolean showCompass;
    public static boolean fullscreen;
    public static boolean windowed;
    public static boolean borderless;
    public static boolean cameraBob;
    public static boolean muteAudio;
    public static boolean pauseOnBlur;
    public static boolean autoSave;
    public static boolean debugOverlay;
    public static boolean showGrid;
    public static boolean showLabels;
    public static boolean showTooltips;
    public static boolean showChat;
    public static boolean showNames;
    public static boolean showHealth;
    public static boolean showAmmo;
    public static boolean loggingEnabled;
    public static boolean shadowsHigh;
    public static boolean particles;
    /**
     * Read and written only through getQuality and setQuality; setQuality rejects null, so
     * getQuality never returns null once the static block has assigned HIGH.
     */
    @NonNull
    private static Quality quality;
    public static boolean antialias;
    public static boolean showAxes;
    public static boolean useMetric;
    public static boolean showScale;
    public static boolean lockAspect;
    public static boolean showOrigin;
    public static boolean showBounds;
    public static boolean showNormals;
    public static boolean cullBackfaces;
    public static boolean depthTest;
    public static boolean wireframe;
    /**
     * Two pairs of width/height limits; getWidthLimit and getHeightLimit choose between the normal
     * and alternate pair using useAltLimits.
     */
    public static int widthLimitNormal;
    public static int heightLimitNormal;
    public static int widthLimitAlt;
    public static int heightLimitAlt;
    public static boolean sound3d;
    public static boolean soundLoop;
    public static boolean soundMusic;
    public static boolean showLegend;
    public static boolean snapToGrid;
    public static boolean showRuler;
    public static float fogDensity;
    @NonNull
    public static Unit lengthUnit;
    public static int redMin;
    public static int redMax;
    public static int greenMin;
    public static int greenMax;
    public static float zoomFloor;
    public static float zoomFloorAlt;
    public static float zoomCeil;
    public static float zoomCeilAlt;
    /**
     * Divisor in the slider-to-scale conversion: position 100 maps to scale 1.0 and position -100
     * to -1.0.
     */
    public static final float SCALE_FACTOR = 2;
    public static float brightness;
    /**
     * Upper bound of brightness; intToBrightness returns it for positions of 100 or more, and
     * brightnessToInt maps anything at or above it to 100.
     */
    public static final float MAX_GAIN = 5;
    public static CameraMode cameraMode;
    /**
     * Snapshot arrays taken in the static block and refreshed after each successful parse in
     * loadFromFile; restoreDefaults copies them back into the live fields.
     */
    private static final int[] INT_LIMITS;
    private static final float[] FLOAT_LIMITS_A;
    private static final float[] FLOAT_LIMITS_B;
    private static final int ROW_HEIGHT = 1;
    private static final int COLUMN_COUNT = 3;
    public static final boolean LOG_VERBOSE = false;
    public static boolean resetOnLoad;
    public static int autoSaveDelay;
    public static float cameraFov;
    public static float cameraDistance;

    /**
     * With the defaults this returns 50, or 100 when useAltLimits is set; the value is not
     * validated or clamped.
     */
    public static int getWidthLimit() {
        int res = widthLimitNormal;
        if (useAltLimits) {
            res = widthLimitAlt;
        }
        return res;
    }

    /**
     * With the defaults this returns 12, or 20 when useAltLimits is set.
     */
    public static int getHeightLimit() {
        int res = heightLimitNormal;
        if (useAltLimits) {
            res = heightLimitAlt;
        }
        return res;
    }

    /**
     * Linear map from a slider position to a scale: 50 gives 2*50/200 = 0.5. The multiplication
     * happens in float, so odd positions keep their fraction, for example 1 gives 0.01.
     */
    public static float intToScale(int input) {
        return SCALE_FACTOR * input / 200;
    }

    /**
     * Inverse of intToScale, rounded to the nearest position: 0.5 gives round(200*0.5/2) = 50, and
     * 0.013 gives round(1.3) = 1.
     */
    public static int scaleToInt(float input) {
        return Math.round(200 * input / SCALE_FACTOR);
    }

    /**
     * Maps a position to a gain centred on 1.0: 50 gives 1.5 and -50 gives 0.5. Position -100
     * would give exactly 0, so it is replaced by 0.001 to keep the gain strictly positive.
     */
    public static float intToGain(int input) {
        float alt = 1.0f * (input / 100f) + 1.0f;
        if (alt == 0f) {
            alt = 0.001f;
        }
        return alt;
    }

    /**
     * Inverse of intToGain: 1.5 gives round(100*0.5) = 50. The 0.001 floor comes back as
     * round(-99.9) = -100.
     */
    public static int gainToInt(float input) {
        return Math.round(100f * (input - 1f) / 1f);
    }

    /**
     * Piecewise map: negative positions scale linearly from 0 up to 1.0, and positive positions
     * scale four times as steeply from 1.0 up to MAX_GAIN. For example, -50 gives 0.5 and 50 gives
     * 1 + 4*0.5 = 3.0. Positions beyond ±100 are clamped to the end values.
     */
    public static float intToBrightness(int oldInput) {
        int input = oldInput;
        if (input >= 100) {
            return MAX_GAIN;
        }
        if (input <= -100) {
            return 0.0f;
        }
        if (input == 0) {
            return 1.0f;
        }
        if (input < 0) {
            return 1.0f + input / (float) 100;
        }
        return 1.0f + 4 * (input / (float) 100);
    }

    /**
     * Inverse of intToBrightness using the same two slopes: 0.5 gives round(-50) = -50 and 3.0
     * gives round(200/4) = 50. Values at or beyond 0 and MAX_GAIN return the clamped ends.
     */
    public static int brightnessToInt(float input) {
        if (input >= MAX_GAIN) {
            return 100;
        }
        if (input <= 0.0f) {
            return -100;
        }
        if (input < 1.0f) {
            return Math.round(100f * (input - 1.0f));
        }
        return Math.round(100f * (input - 1.0f) / 4.0f);
    }

    /**
     * True when the current quality matches NONE under Quality.matches, which is not necessarily
     * identity.
     */
    public static boolean isQualityNone() {
        return getQuality().matches(Quality.NONE);
    }

    /**
     * Maps the older on/off shadow flag onto a quality level: on gives HIGH and off gives NONE.
     */
    @Deprecated
    public static void setShadowsEnabled(boolean enable) {
        setQuality(enable ? Quality.HIGH : Quality.NONE);
    }

    /**
     * Maps the older medium-shadow flag onto a quality level: on gives MEDIUM and off gives HIGH.
     */
    @Deprecated
    public static void setShadowsMedium(boolean enable) {
        setQuality(enable ? Quality.MEDIUM : Quality.HIGH);
    }

    @NonNull
    public static Quality getQuality() {
        return quality;
    }

    /**
     * Fails with a NullPointerException carrying a table message for null; otherwise stores the
     * mode and always returns true.
     */
    public static boolean setQuality(@NonNull Quality mode) {
        quality = Objects.requireNonNull(mode, STRINGS[140]);
        return true;
    }

    /**
     * Checks the quality's secondary output mode, while isZMode below checks the primary one.
     */
    public static boolean isOriginalMode() {
        var mode = getQuality().getSecondaryMode();
        return mode == OutputMode.ORIG;
    }

    public static boolean isZMode() {
        var mode = getQuality().getPrimaryMode();
        return mode == OutputMode.Z;
    }

    /**
     * Per-instance map that the static fields are written into and read back from. Both
     * applySettings and loadFromFile work on this map, and readConfigText passes it to the file
     * parser.
     */
    private PropertyMap config = new PropertyMap();
    /**
     * Set to true by loadFromFile as soon as any of the three candidate files exists, and reset to
     * false at the start of each load.
     */
    private boolean configFound = false;
    private boolean saveRequested = false;

    /**
     * Assigned from the decoded table in the static block; the same entry names the second and
     * third files read by loadFromFile and the file written by saveToFile.
     */
    public final static String CONFIG_FILE;
    /**
     * Decoded key names and messages, indexed by fixed positions throughout the class; the static
     * block fills it before any other static field is set.
     */
    private static final String[] STRINGS;

    static {
        // decode the string table, stored as two blocks of length-prefixed chunks
        String[] decoded = new String[198];
        // Decoder state: count is the next free slot in the table, position marks the length
        // character before the current chunk, chunkLength is that chunk's length, and key is the
        // per-block XOR key. The loop first reads the first block, then the second.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u001e';
        int position = -1;
        int key = 101;
        boolean lastBlock = false;
        // Each pass decodes one chunk into a table entry, then reads the next chunk's length,
        // switches to the second block, or stops after the second block is used up.
        while (true) {
            position++;
            // The first pass increments position from -1 to 0, so the chunk is read starting right
            // after the length slot.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int carry;
                // The XOR mask cycles with period 7 over the characters of a chunk; cases 5 and 6
                // share one value through the default branch.
                switch (index % 7) {
                    case 0: {
                        carry = 67;
                        break;
                    }
                    case 1: {
                        carry = 105;
                        break;
                    }
                    case 2: {
                        carry = 33;
                        break;
                    }
                    case 3: {
                        carry = 72;
                        break;
                    }
                    case 4: {
                        carry = 114;
                        break;
                    }
                    case 5:
                    default: {
                        carry = 44;
                        break;
                    }
                }
                // Each character is XORed with the block key combined with the cyclic mask, so a
                // chunk's decoding depends on both its block and its character positions.
                chars[index] = (char) (chars[index] ^ (key ^ carry));
                index++;
            } while (index < chars.length);
            // Entries are interned, so decoded keys share identity with equal string literals;
            // lookups here use equals regardless.
            decoded[count++] = new String(chars).intern();
            // Skips past the chunk; if the data continues, the character at the new position holds
            // the next chunk's length.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = "".length();
                chunkLength = '\u001d';
                position = -1;
                key = 25;
                lastBlock = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
        // Set after the table is complete, because it reads an entry from the table.
        CONFIG_FILE = STRINGS[101];

        useAltLimits = false;
        showHud = false;
        enableShadows = false;
        shadowsMedium = false;
        vsync = true;
        // These flags start as copies of the matching App statics, so App must be initialised with
        // its own values first; loadFromFile later writes both sides together.
        invertMouseX = App.invertMouseX;
        invertMouseY = App.invertMouseY;
        smoothCamera = App.smoothCamera;
        showFps = App.showFps;
        showMinimap = App.showMinimap;
        showCompass = App.showCompass;
        fullscreen = App.fullscreen;
        windowed = App.windowed;
        borderless = App.borderless;
        cameraBob = App.cameraBob;
        muteAudio = App.muteAudio;
        pauseOnBlur = App.pauseOnBlur;
        autoSave = App.autoSave;
        debugOverlay = App.debugOverlay;
        showGrid = App.showGrid;
        showLabels = App.showLabels;
        showTooltips = App.showTooltips;
        showChat = App.showChat;
        showNames = App.showNames;
        showHealth = App.showHealth;
        showAmmo = App.showAmmo;
        loggingEnabled = true;
        shadowsHigh = true;
        particles = true;

        // Sets the backing field directly, bypassing setQuality, which is safe here because the
        // value is a constant.
        quality = Quality.HIGH;
        antialias = true;
        showAxes = true;

        useMetric = SliderRange.useMetric;
        showScale = true;
        lockAspect = false;
        showOrigin = true;
        showBounds = true;
        showNormals = true;
        cullBackfaces = false;
        depthTest = false;
        wireframe = true;
        widthLimitNormal = 50;
        heightLimitNormal = 12;
        widthLimitAlt = 100;
        heightLimitAlt = 2 * 10;
        sound3d = false;
        soundLoop = false;
        soundMusic = false;

        showLegend = true;
        snapToGrid = true;
        showRuler = false;
        fogDensity = 0.f;
        lengthUnit = Unit.METRE;

        redMin = 0;
        redMax = 255;
        greenMin = 0;
        greenMax = 255;
        zoomFloor = 0.0f;
        zoomFloorAlt = 0.0f;
        zoomCeil = 1.0f;
        zoomCeilAlt = 1.0f;
        brightness = 1.0f;
        cameraMode = CameraMode.LOOKAT;

        // Captures the defaults just assigned above, so restoreDefaults returns to them until a
        // load overwrites the snapshot.
        INT_LIMITS = new int[]{redMin, redMax, greenMin, greenMax};
        FLOAT_LIMITS_A = new float[]{zoomFloor, zoomCeil, brightness};
        FLOAT_LIMITS_B = new float[]{zoomFloorAlt, zoomCeilAlt};

        resetOnLoad = false;
        autoSaveDelay = 500;
        cameraFov = 1.6f;
        cameraDistance = 25;
    }

    /**
     * Fills the config map with the current static values at once, so the map holds a full set of
     * keys before loadFromFile adds file contents.
     */
    public SettingsManager(App app) {
        applySettings(app);
    }

    /**
     * Writes every setting into the config map. Most values are stored as strings via
     * String.valueOf, while the sound flags, the language, the speeds, and the item and tree
     * values are stored as the objects themselves. The zoom and gain fields are converted to
     * slider positions first.
     */
    public void applySettings(App app) {
        config.put(STRINGS[103], "");
        config.put(STRINGS[8], String.valueOf(showHud));
        config.put(STRINGS[188], String.valueOf(loggingEnabled));
        String[] table = FittingTuning.getNames();
        config.put(STRINGS[133], String.valueOf(antialias));
        config.put(STRINGS[109], String.valueOf(particles));
        config.put(STRINGS[149], String.valueOf(invertMouseX));
        config.put(STRINGS[11], String.valueOf(invertMouseY));
        config.put(STRINGS[131], String.valueOf(smoothCamera));
        config.put(STRINGS[56], String.valueOf(showFps));
        config.put(STRINGS[65], String.valueOf(showMinimap));
        config.put(STRINGS[142], String.valueOf(showCompass));
        config.put(STRINGS[104], String.valueOf(fullscreen));
        config.put(STRINGS[176], String.valueOf(windowed));
        config.put(STRINGS[139], String.valueOf(showAxes));
        config.put(STRINGS[57], String.valueOf(borderless));
        config.put(STRINGS[196], String.valueOf(cameraBob));
        config.put(STRINGS[35], String.valueOf(muteAudio));
        config.put(STRINGS[84], String.valueOf(pauseOnBlur));
        config.put(STRINGS[114], String.valueOf(autoSave));
        config.put(STRINGS[128], String.valueOf(debugOverlay));
        config.put(STRINGS[47], String.valueOf(showGrid));
        config.put(STRINGS[192], String.valueOf(showLabels));
        config.put(STRINGS[151], String.valueOf(showTooltips));
        config.put(STRINGS[79], String.valueOf(showHealth));
        config.put(STRINGS[50], String.valueOf(showAmmo));
        config.put(STRINGS[146], String.valueOf(showChat));
        config.put(STRINGS[171], String.valueOf(showNames));
        config.put(STRINGS[178], String.valueOf(useMetric));
        config.put(STRINGS[124], String.valueOf(lockAspect));
        config.put(STRINGS[52], String.valueOf(cullBackfaces));
        config.put(STRINGS[14], String.valueOf(depthTest));
        config.put(STRINGS[67], String.valueOf(wireframe));
        config.put(STRINGS[182], String.valueOf(shadowsHigh));
        // Quality is stored by its enum name so it can be converted back to a Quality by name on
        // load.
        config.put(STRINGS[13], String.valueOf(getQuality().name()));
        config.put(STRINGS[123], String.valueOf(showOrigin));
        config.put(STRINGS[138], String.valueOf(showBounds));
        config.put(STRINGS[73], String.valueOf(showNormals));
        config.put(STRINGS[63], String.valueOf(SliderRange.level));
        config.put(STRINGS[15], String.valueOf(ViewSettings.getZoomLevel(false)));
        config.put(STRINGS[117], String.valueOf(ViewSettings.getZoomLevel(true)));
        config.put(STRINGS[70], String.valueOf(widthLimitNormal));
        config.put(STRINGS[48], String.valueOf(heightLimitNormal));
        config.put(STRINGS[71], String.valueOf(widthLimitAlt));
        config.put(STRINGS[125], String.valueOf(heightLimitAlt));
        config.put(STRINGS[21], String.valueOf(redMin));
        config.put(STRINGS[42], String.valueOf(redMax));
        // Stored as positions through scaleToInt and gainToInt, the inverses of the intToScale and
        // intToGain calls that loadFromFile uses on its matching entries.
        config.put(STRINGS[38], String.valueOf(scaleToInt(zoomFloorAlt)));
        config.put(STRINGS[105], String.valueOf(gainToInt(zoomCeilAlt)));
        config.put(STRINGS[92], String.valueOf(greenMin));
        config.put(STRINGS[10], String.valueOf(greenMax));
        config.put(STRINGS[121], String.valueOf(scaleToInt(zoomFloor)));
        config.put(STRINGS[130], String.valueOf(gainToInt(zoomCeil)));
        config.put(STRINGS[153], String.valueOf(gainToInt(brightness)));
        config.put(STRINGS[111], sound3d);
        config.put(STRINGS[78], soundLoop);
        config.put(STRINGS[43], soundMusic);
        config.put(STRINGS[122], DisplayLanguage.language);
        config.put(STRINGS[1], String.valueOf(snapToGrid));
        // The four speeds come from the App's own settings, with defaults of 0.1 or 10 when the
        // App has no value.
        config.put(STRINGS[169], app.getSettings().getDouble(STRINGS[0], 0.1));
        config.put(STRINGS[157], app.getSettings().getDouble(STRINGS[24], 0.1));
        config.put(STRINGS[183], app.getSettings().getDouble(STRINGS[158], 10));
        config.put(STRINGS[118], app.getSettings().getDouble(STRINGS[191], 10));
        config.put(STRINGS[189], ItemLimits.maxItems);
        config.put(STRINGS[193], ItemSet.scale);
        config.put(STRINGS[36], ItemSet.minSize);
        config.put(STRINGS[106], ItemSet.maxSize);
        config.put(STRINGS[31], SpatialTreeNode.depth);
        config.put(STRINGS[82], Tally.count);
        config.put(STRINGS[99], Item.visible);
        config.put(STRINGS[26], String.valueOf(showLegend));
        config.put(STRINGS[177], String.valueOf(showRuler));
        config.put(STRINGS[116], String.valueOf(fogDensity));
        config.put(STRINGS[172], lengthUnit.name());
        // Replaces the ObservableNode pool with a new one-slot array whenever
        // FittingTuning.getNames() returns a table.
        if (table != null) {
            ObservableNode.setPool(new ObservableNode[1]);
        }
    }

    /**
     * Reads up to three files into the shared config map in a fixed order: the user directory, the
     * service settings directory, and the install config directory. Then parses the map back into
     * the fields. Any exception during lookup or parsing stops all later assignments and shows an
     * error dialog. The key dump at the end runs either way.
     */
    public void loadFromFile(App app) {
        String inputText = null;
        int globalSetIndex = 0;
        String[] table = FittingTuning.getNames();
        // The first candidate uses a different file name from the later two, which both use the
        // CONFIG_FILE entry.
        Path lastPath = Config.getInstance().getUserDir().resolve(STRINGS[156]);
        try {
            configFound = false;
            File configFile = lastPath.toFile();
            boolean configExists = configFile.exists();
            if (configExists) {
                configFound = true;
                if (Log.logger != null) {
                    Log.logger.info(STRINGS[154] + lastPath);
                }
                // The message goes to standard output when no logger exists, or always when a
                // table is present, so with both it can appear in the log and on the console.
                if (Log.logger == null || table != null) {
                    System.out.println(STRINGS[66] + lastPath);
                }
                readConfigText(configFile);
            }
            // The not-found message is logged when the file is missing; it is also logged when a
            // table is present, even if the file was read.
            if (!configExists || table != null) {
                if (Log.logger != null) {
                    Log.logger.error(STRINGS[110] + lastPath);
                }
                if (Log.logger == null || table != null) {
                    System.out.println(STRINGS[49] + lastPath);
                }
            }
            // lastPath is reassigned before each file so the error dialog in the catch block names
            // the last location tried.
            Path appSettingsPath = ServiceContext.get().getPaths().getSettingsDir();
            lastPath = appSettingsPath.resolve(STRINGS[101]);

            // Unlike the checks above, this call uses Log.logger without a null check, so loading
            // past this point needs a logger.
            Log.logger.info(STRINGS[18] + lastPath);
            File appConfigFile = lastPath.toFile();
            boolean appConfigExists = appConfigFile.exists();
            if (appConfigExists) {
                configFound = true;
                if (Log.logger != null) {
                    Log.logger.info(STRINGS[162] + lastPath);
                }
                if (Log.logger == null || table != null) {
                    System.out.println(STRINGS[22] + lastPath);
                }
                readConfigText(appConfigFile);
            }
            if (!appConfigExists || table != null) {
                if (Log.logger != null) {
                    Log.logger.warn(STRINGS[155] + lastPath);
                }
                if (Log.logger == null || table != null) {
                    System.out.println(STRINGS[164] + lastPath);
                }
            }
            Path installSettingsPath = Config.getInstance().getConfigDir();
            lastPath = installSettingsPath.resolve(STRINGS[101]);

            Log.logger.info(STRINGS[53] + lastPath);
            File installConfigFile = lastPath.toFile();
            boolean installConfigExists = installConfigFile.exists();
            if (installConfigExists) {
                configFound = true;
                if (Log.logger != null) {
                    Log.logger.info(STRINGS[94] + lastPath);
                }
                if (Log.logger == null || table != null) {
                    System.out.println(STRINGS[89] + lastPath);
                }
                readConfigText(installConfigFile);
            }
            if (!installConfigExists || table != null) {
                if (Log.logger != null) {
                    Log.logger.warn(STRINGS[69] + lastPath);
                }
                if (Log.logger == null || table != null) {
                    System.out.println(STRINGS[194] + lastPath);
                }
            }
            // A stored quality name wins and falls back to MEDIUM if it does not convert; with no
            // name, the older shadow flags are turned into a quality through the deprecated
            // setters instead.
            String quality = Lists.convert(config.get(STRINGS[102]), String.class, false);
            if (quality != null) {
                setQuality(Lists.convert(Quality.class, quality, Quality.MEDIUM));
            }
            if (quality == null || table != null) {
                Log.logger.warn(STRINGS[107]);

                // The two legacy setters run in this order, so the quality left in place is the
                // one chosen by the second call.
                setShadowsMedium(Boolean.parseBoolean((String) config.get(STRINGS[29])));
                setShadowsEnabled(Boolean.parseBoolean((String) config.get(STRINGS[61])));
                Object errorEntry = config.get(STRINGS[184]);
                if (errorEntry instanceof String) {
                    String errorMsg = (String) errorEntry;
                    Log.logger.error(STRINGS[190] + errorMsg);
                }
            }

            // Boolean.parseBoolean returns false for a missing key, because it treats null as
            // false. Absent flags therefore turn off rather than keeping their current value.
            showHud = Boolean.parseBoolean((String) config.get(STRINGS[6]));
            loggingEnabled = Boolean.parseBoolean((String) config.get(STRINGS[132]));
            antialias = Boolean.parseBoolean((String) config.get(STRINGS[97]));
            particles = Boolean.parseBoolean((String) config.get(STRINGS[145]));
            showAxes = Boolean.parseBoolean((String) config.get(STRINGS[185]));
            showHud = Boolean.parseBoolean((String) config.get(STRINGS[6]));
            // Chained assignment updates the App copy and the local copy with the same parsed
            // value, keeping the two in step.
            invertMouseX = App.invertMouseX = Boolean.parseBoolean((String) config.get(STRINGS[44]));
            invertMouseY = App.invertMouseY = Boolean.parseBoolean((String) config.get(STRINGS[144]));
            smoothCamera = App.smoothCamera = Boolean.parseBoolean((String) config.get(STRINGS[168]));
            showFps = App.showFps = Boolean.parseBoolean((String) config.get(STRINGS[126]));
            showMinimap = App.showMinimap = Boolean.parseBoolean((String) config.get(STRINGS[19]));
            showCompass = App.showCompass = Boolean.parseBoolean((String) config.get(STRINGS[160]));
            fullscreen = App.fullscreen = Boolean.parseBoolean((String) config.get(STRINGS[129]));
            // Windowed mode is set to true on both sides whatever the files contain.
            App.windowed = true;
            windowed = true;
            borderless = App.borderless = Boolean.parseBoolean((String) config.get(STRINGS[20]));
            cameraBob = App.cameraBob = Boolean.parseBoolean((String) config.get(STRINGS[64]));
            muteAudio = App.muteAudio = Boolean.parseBoolean((String) config.get(STRINGS[173]));
            pauseOnBlur = App.pauseOnBlur = Boolean.parseBoolean((String) config.get(STRINGS[161]));
            autoSave = App.autoSave = Boolean.parseBoolean((String) config.get(STRINGS[30]));
            debugOverlay = App.debugOverlay = Boolean.parseBoolean((String) config.get(STRINGS[12]));
            showGrid = App.showGrid = Boolean.parseBoolean((String) config.get(STRINGS[54]));
            showLabels = App.showLabels = Boolean.parseBoolean((String) config.get(STRINGS[62]));
            showTooltips = App.showTooltips = Boolean.parseBoolean((String) config.get(STRINGS[87]));
            showHealth = App.showHealth = Boolean.parseBoolean((String) config.get(STRINGS[186]));
            showAmmo = App.showAmmo = Boolean.parseBoolean((String) config.get(STRINGS[170]));
            showChat = App.showChat = Boolean.parseBoolean((String) config.get(STRINGS[159]));
            showNames = App.showNames = Boolean.parseBoolean((String) config.get(STRINGS[16]));
            useMetric = SliderRange.useMetric = Boolean.parseBoolean((String) config.get(STRINGS[45]));
            lockAspect = Boolean.parseBoolean((String) config.get(STRINGS[143]));
            cullBackfaces = Boolean.parseBoolean((String) config.get(STRINGS[27]));
            depthTest = Boolean.parseBoolean((String) config.get(STRINGS[175]));
            wireframe = Boolean.parseBoolean((String) config.get(STRINGS[98]));
            sound3d = Boolean.parseBoolean((String) config.get(STRINGS[60]));
            // These two flags are only overwritten when their key exists, so a missing key keeps
            // the current value, unlike the flags above.
            if (config.containsKey(STRINGS[113])) {
                soundLoop = Boolean.parseBoolean((String) config.get(STRINGS[113]));
            }
            if (config.containsKey(STRINGS[163])) {
                soundMusic = Boolean.parseBoolean((String) config.get(STRINGS[163]));
            }
            shadowsHigh = Boolean.parseBoolean((String) config.get(STRINGS[112]));
            // An explicit default string from the table is used when the key is absent, so these
            // three flags do not fall back to false the way the plain get calls do.
            showOrigin = Boolean.parseBoolean(config.getOrDefault(STRINGS[32], STRINGS[187]));
            showBounds = Boolean.parseBoolean(config.getOrDefault(STRINGS[136], STRINGS[86]));
            showNormals = Boolean.parseBoolean(config.getOrDefault(STRINGS[72], STRINGS[86]));
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric value,
            // which jumps to the catch block and skips every later assignment; these four use the
            // current value as the default to avoid that.
            widthLimitNormal = Integer.parseInt(config.getOrDefault(STRINGS[2], String.valueOf(widthLimitNormal)));
            heightLimitNormal = Integer.parseInt(config.getOrDefault(STRINGS[68], String.valueOf(heightLimitNormal)));
            widthLimitAlt = Integer.parseInt(config.getOrDefault(STRINGS[75], String.valueOf(widthLimitAlt)));
            heightLimitAlt = Integer.parseInt(config.getOrDefault(STRINGS[59], String.valueOf(heightLimitAlt)));

            SliderRange.level = Integer.parseInt((String) config.get(STRINGS[25]));
            ViewSettings.setZoomLevel(false, Integer.parseInt((String) config.get(STRINGS[39])));
            ViewSettings.setZoomLevel(true, Integer.parseInt((String) config.get(STRINGS[165])));
            // CameraMode.valueOf throws IllegalArgumentException for an unknown name, which ends
            // parsing through the catch block. A known mode is kept only if the environment check
            // passes and the mode is not NOP; otherwise it falls back to LOOKAT.
            String textCameraMode = config.getOrDefault(STRINGS[148], (String) null);
            if (textCameraMode != null) {
                CameraMode mode = CameraMode.valueOf(textCameraMode);
                Log.logger.warn(Lists.format(STRINGS[77], new Object[]{textCameraMode}));
                boolean accepted = EnvironmentCheck.isValid() && mode != CameraMode.NOP;
                if (accepted) {
                    Log.logger.info(STRINGS[41]);
                    cameraMode = mode;
                }
                if (!accepted || table != null) {
                    Log.logger.info(STRINGS[9]);
                    cameraMode = CameraMode.LOOKAT;
                }
            }

            DisplayLanguage.language = config.getOrDefault(STRINGS[100], DisplayLanguage.language);

            snapToGrid = Boolean.parseBoolean((String) config.get(STRINGS[166]));
            redMin = Integer.parseInt((String) config.get(STRINGS[90]));
            redMax = Integer.parseInt((String) config.get(STRINGS[5]));
            int zoomAltA = Integer.parseInt((String) config.get(STRINGS[33]));
            int zoomAltB = Integer.parseInt((String) config.get(STRINGS[181]));
            // Stored positions are turned back into values. For example, a floor position of 50
            // becomes scale 0.5, and a ceiling position of 50 becomes gain 1.5.
            zoomFloorAlt = intToScale(zoomAltA);
            zoomCeilAlt = intToGain(zoomAltB);
            greenMin = Integer.parseInt((String) config.get(STRINGS[4]));
            greenMax = Integer.parseInt((String) config.get(STRINGS[152]));
            int zoomA = Integer.parseInt((String) config.get(STRINGS[150]));
            int zoomB = Integer.parseInt((String) config.get(STRINGS[174]));
            int contrast = Integer.parseInt((String) config.get(STRINGS[23]));
            zoomFloor = intToScale(zoomA);
            zoomCeil = intToGain(zoomB);
            // Brightness uses the piecewise map, so a stored 50 becomes 3.0 rather than the 1.5 a
            // gain conversion would give.
            brightness = intToBrightness(contrast);
            // The snapshot is refreshed from the loaded values, so after a successful load
            // restoreDefaults returns to file values rather than class-load defaults.
            INT_LIMITS[0] = redMin;
            INT_LIMITS[1] = redMax;
            INT_LIMITS[2] = greenMin;
            INT_LIMITS[3] = greenMax;
            FLOAT_LIMITS_A[0] = zoomFloor;
            FLOAT_LIMITS_A[1] = zoomCeil;
            FLOAT_LIMITS_A[2] = brightness;
            FLOAT_LIMITS_B[0] = zoomFloorAlt;
            FLOAT_LIMITS_B[1] = zoomCeilAlt;

            // Speeds read from the map with defaults of 10 or 0.1 when absent; the false argument
            // is passed through to the App setters unchanged.
            app.setZoomSpeed(config.getDouble(STRINGS[34], 10), false);
            app.setRotateSpeed(config.getDouble(STRINGS[119], 10), false);
            app.setPanSpeed(config.getDouble(STRINGS[141], 0.1), false);
            app.setMoveSpeed(config.getDouble(STRINGS[58], 0.1), false);

            // The typed getters take the current static value as their default, so a missing key
            // leaves these settings unchanged.
            ItemLimits.maxItems = config.getInt(STRINGS[134], ItemLimits.maxItems);
            ItemSet.scale = config.getFloat(STRINGS[55], ItemSet.scale);
            ItemSet.minSize = config.getInt(STRINGS[95], ItemSet.minSize);
            ItemSet.maxSize = config.getInt(STRINGS[76], ItemSet.maxSize);
            SpatialTreeNode.depth = config.getInt(STRINGS[83], SpatialTreeNode.depth);
            Tally.count = config.getInt(STRINGS[28], Tally.count);

            Item.visible = config.getBoolean(STRINGS[120], Item.visible);
            showLegend = config.getBoolean(STRINGS[179], showLegend);
            showRuler = Boolean.parseBoolean((String) config.get(STRINGS[46]));
            // A missing density key hands an empty string to NumberParser.parse.
            fogDensity = NumberParser.parse(config.getOrDefault(STRINGS[81], "")).floatValue();
            // A missing or unconvertible unit name falls back to METRE, and the resulting unit is
            // pushed into the pipe diameter dimension.
            lengthUnit = Lists.convert(Unit.class, config.getOrDefault(STRINGS[147], STRINGS[37]), Unit.METRE);
            Dimensions.PIPE_DIAM.setUnit(lengthUnit, false);

            autoSaveDelay = config.getInt(STRINGS[17], autoSaveDelay);
            cameraFov = config.getFloat(STRINGS[51], cameraFov);
            cameraDistance = config.getFloat(STRINGS[137], cameraDistance);

        } catch (Exception ex) {
            // Builds a message from the localised text and the last path tried, shows it in a
            // modal error dialog over the main frame when one exists, and logs the message and
            // stack trace if a logger is present. Fields assigned before the failure keep their
            // new values.
            String msg = String.valueOf(Messages.get(STRINGS[85], new Object[0]));
            msg += lastPath + "\n";
            msg += STRINGS[3] + globalSetIndex + STRINGS[80] + inputText + "";
            String title = Messages.get(STRINGS[88], new Object[0]);
            JFrame window = null;
            if (App.getWindow() != null) {
                window = App.getWindow().getFrame();
            }
            JOptionPane.showMessageDialog(window, msg, title, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(STRINGS[108] + lastPath + STRINGS[115] + globalSetIndex + STRINGS[96] + inputText + "");
                Log.logger.error(Log.stackTrace(ex));
            }
        }

        // Logs every key and value now in the config map, formatted with a table pattern, and adds
        // an extra line when one particular key holds a particular table value.
        Log.logger.info(STRINGS[197]);
        Log.logger.info(STRINGS[135]);
        Object[] keys = config.keys();
        int index = 0;
        // with a table present the first key is logged before the bounds check
        boolean skipCheck = table != null;
        // skipCheck forces the first iteration when a table is present; after that the loop runs
        // only while index is within the key array.
        while (skipCheck || index < keys.length) {
            skipCheck = false;
            Object key = keys[index];
            Log.logger.info(String.format(STRINGS[7], key, config.get(key)));

            if (key.equals(STRINGS[195])) {
                if (config.get(key).equals(STRINGS[86])) {
                    Log.logger.info(STRINGS[93]);
                }
            }
            index++;
        }
    }

    /**
     * Writes five lines, each a key, a separator from the table and a value, to the install config
     * file. The zoom, rotate, pan and move speeds come from the App's settings, along with one
     * boolean flag. The table positions used for lookups are held in the local constants.
     */
    public void saveToFile(App app) {
        int NUM_1 = 91;
        int NUM_2 = 180;
        int NUM_3 = 74;
        int NUM_4 = 167;
        int NUM_5 = 179;
        String[] table = FittingTuning.getNames();
        Path lastPath = Config.getInstance().getConfigDir().resolve(STRINGS[101]);
        // FileWriter replaces any existing file, so only these five entries remain in the install
        // config after a save. An IOException is logged and not rethrown.
        try (FileWriter fw = new FileWriter(lastPath.toFile());
             PrintWriter pw = new PrintWriter(fw)) {
            String indentValue = STRINGS[40];
            pw.println(STRINGS[34] + indentValue + app.getSettings().getDouble(STRINGS[NUM_1], 10));
            pw.println(STRINGS[119] + indentValue + app.getSettings().getDouble(STRINGS[NUM_2], 10));
            pw.println(STRINGS[141] + indentValue + app.getSettings().getDouble(STRINGS[NUM_3], 0.1));
            pw.println(STRINGS[58] + indentValue + app.getSettings().getDouble(STRINGS[NUM_4], 0.1));
            pw.println(STRINGS[NUM_5] + indentValue + app.getSettings().getBoolean(STRINGS[NUM_5], true));
            pw.close();
        } catch (IOException ex) {
            Log.logger.error(STRINGS[127] + Log.stackTrace(ex));
        }
    }

    /**
     * Copies the snapshot arrays back into the colour and zoom fields; the snapshots come from
     * class load or the last successful load.
     */
    public static void restoreDefaults() {
        redMin = INT_LIMITS[0];
        redMax = INT_LIMITS[1];
        greenMin = INT_LIMITS[2];
        greenMax = INT_LIMITS[3];
        zoomFloor = FLOAT_LIMITS_A[0];
        zoomCeil = FLOAT_LIMITS_A[1];
        brightness = FLOAT_LIMITS_A[2];
        zoomFloorAlt = FLOAT_LIMITS_B[0];
        zoomCeilAlt = FLOAT_LIMITS_B[1];
    }

    /**
     * Passes the shared map to NumberParser.read, so reading a file works on the same map that
     * applySettings filled; callers ignore the returned string.
     */
    private String readConfigText(File configFile) {
        return NumberParser.read(configFile, config);
    }

    /**
     * Moves the zoom floor of the chosen side one slider position up or down, clamped to
     * -100..100, then moves that side's ceiling by the same step. For example, a side-zoom
     * increase from floor 0.0 gives position 1 and floor 0.01; with ceiling gain 1.0 the ceiling
     * position goes from 0 to 1, giving gain 1.01.
     */
    public static void adjustZoom(boolean shouldIncrease, boolean isSideZoom) {
        String[] table = FittingTuning.getNames();
        int softMinLimitRaw;
        // The starting position is read from zoomFloor for side zoom, or from zoomFloorAlt when a
        // table is present, and from zoomFloorAlt for the other side.
        if (isSideZoom) {
            softMinLimitRaw = scaleToInt(zoomFloor);
            if (table != null) {
                softMinLimitRaw = scaleToInt(zoomFloorAlt);
            }
        } else {
            softMinLimitRaw = scaleToInt(zoomFloorAlt);
        }
        final int softMinLimit = softMinLimitRaw;
        int m = softMinLimit;
        // When FittingTuning.getNames() returns a table, the increase is undone and m equals the
        // start, so dm below is 0 and the ceiling is left alone.
        if (shouldIncrease) {
            m++;
            if (table != null) {
                m--;
            }
        } else {
            m--;
        }
        // Clamping keeps the position in -100..100. At a limit dm can be 0, which also leaves the
        // ceiling unchanged.
        if (m < -100) {
            m = -100;
        }
        if (m > 100) {
            m = 100;
        }
        if (isSideZoom) {
            zoomFloor = intToScale(m);
            if (table != null) {
                zoomFloorAlt = intToScale(m);
            }
        } else {
            zoomFloorAlt = intToScale(m);
        }
        // dm is the step actually applied after clamping: +1, -1 or 0.
        int dm = m - softMinLimit;
        if (dm != 0) {
            int m2 = isSideZoom ? gainToInt(zoomCeil) : gainToInt(zoomCeilAlt);
            m2 += dm;
            if (m2 < -100) {
                m2 = -100;
            }
            if (m2 > 100) {
                m2 = 100;
            }
            // A ceiling position that lands on 0 is set to dm instead. For example, a ceiling at
            // -1 raised by 1 becomes 1, giving gain 1.01 rather than 1.0.
            if (m2 == 0.f) {
                m2 = dm;
            }
            // For side zoom, only zoomCeil is updated and the method returns, unless a table is
            // present, in which case it falls through and zoomCeilAlt gets the same gain.
            if (isSideZoom) {
                zoomCeil = intToGain(m2);
                if (table == null) {
                    return;
                }
            }
            zoomCeilAlt = intToGain(m2);
        }
    }

    /**
     * Steps brightness by three slider positions, clamped to -100..100. From 1.0 (position 0), an
     * increase gives position 3 and brightness 1 + 4*0.03 = 1.12, and a decrease gives -3 and
     * 0.97. When a table is present, an increase is undone.
     */
    public static void adjustBrightness(boolean shouldIncrease) {
        String[] table = FittingTuning.getNames();
        int m = brightnessToInt(brightness);
        if (shouldIncrease) {
            m += 3;
            if (table != null) {
                m -= 3;
            }
        } else {
            m -= 3;
        }
        if (m > 100) {
            m = 100;
        }
        if (m < -100) {
            m = -100;
        }
        // Converts back through the piecewise map, so a position step changes brightness four
        // times as much above 1.0 as below it.
        brightness = intToBrightness(m);
    }
}
