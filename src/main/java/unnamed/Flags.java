/*
 * Holds the program's settings as static fields and moves them between those fields, a key-value
 * store and settings files. The constructor fills the store from the current field values. `load`
 * then reads up to three settings files into that same store and parses each entry back into the
 * fields, mirroring render flags into `AppWindow` and camera speeds into the window. Slider
 * helpers convert between the integer slider positions kept in the store and the float scale, gain
 * and range values used at run time, and the adjust methods step those values. An instance also
 * tracks message panels, while static helpers build user notices, progress reporters and packed
 * scan-job flags.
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

public class Flags {
    /**
     * Seeded by `fillStore`, then passed to the file parser on every `readFile` call; `load`
     * parses each field back out of it, so a key read without a default must be present or the
     * parse fails.
     */
    private PropertyMap store;
    /**
     * Reset to false at the start of `load` and set true once any of the settings files is found
     * and read.
     */
    private boolean loadInProgress;

    private boolean hasError;

    // === Settings flags ===
    public static boolean showTips = false;
    public static boolean enableSound = true;
    public static boolean enableSubtitles = true;

    public static boolean fullscreenMode = true;
    public static boolean cacheEnabled = true;
    /**
     * Starts from `Tuning.asyncLoad`; `load` assigns both from one entry, so the two agree after a
     * load, while `setDebug` changes only this field.
     */
    public static boolean debugLogging = Tuning.asyncLoad;
    public static boolean hintsShown = true;
    public static boolean debugOverlay = false;

    public static boolean isDebug() {
        return debugLogging;
    }

    public static void setDebug(boolean debug) {
        debugLogging = debug;
    }

    /** A reporter that logs the progress of a task tagged {@code tag}, starting at {@code start} (0 to 1). */
    public ProgressListener createReporter(String tag, float start) {
        // A null tag and an empty tag are treated alike and both reach the reporter as null.
        TimedReporter reporter = new TimedReporter(true, tag == null || tag.isEmpty() ? null : tag);
        // Only a positive start is printed up front, so a start of 0 or below shows nothing until
        // the task reports progress.
        if (start > 0f) {
            reporter.printProgress(start);
        }
        return reporter;
    }

    /** Begins a change the user is told about: its notice with the title, message and detail (may be null). */
    public static DocumentChange begin(String title, String message, ActionSet detail) {
        return new ChangeNotice(title, message, detail);
    }

    /**
     * A message for the user; {@link DocumentChange#show()} opens it in a window of its own that closes itself after
     * {@code seconds} (0: when the user closes it). Without a display the message is only logged.
     */
    public static DocumentChange createMessage(String title, String message, float seconds) {
        // The anonymous subclass replaces only `show()`; the text and title still come from
        // `ChangeNotice`, and the detail is always null here.
        return new ChangeNotice(title, message, null) {
            @Override
            public void show() {
                // Without a display, `show` returns at once and opens nothing.
                if (java.awt.GraphicsEnvironment.isHeadless()) {
                    return;
                }
                // Swing components belong on the event dispatch thread, so the dialog is built
                // inside `invokeLater` and not on the caller's thread.
                javax.swing.SwingUtilities.invokeLater(() -> {
                    javax.swing.JDialog dialog = new JOptionPane(getText(), JOptionPane.INFORMATION_MESSAGE)
                            .createDialog(title);
                    // Non-modal, so `setVisible` returns at once and neither the event thread nor
                    // the close timer is held up by the open dialog.
                    dialog.setModal(false);
                    if (seconds > 0) {
                        // The delay is in milliseconds: 2.5 seconds becomes round(2500.0) = 2500
                        // ms. A zero or negative value creates no timer, so the dialog stays open
                        // until the user closes it.
                        javax.swing.Timer timer = new javax.swing.Timer(Math.round(seconds * 1000), e -> dialog.dispose());
                        // One-shot: the dispose runs once and the timer then stops.
                        timer.setRepeats(false);
                        timer.start();
                    }
                    // The timer starts before the dialog is shown, so the countdown includes the
                    // time spent laying it out.
                    dialog.setVisible(true);
                });
            }
        };
    }

    // === Message panels shown for this window ===
    private final java.util.List<DocumentChange> messages = new java.util.ArrayList<>();

    /** Registers a message panel; its button takes it off the list again. */
    public java.awt.event.ActionListener createActionListener(DocumentChange panel) {
        // The contains check keeps each panel on the list once even if its listener is requested
        // again; every call still returns a new listener.
        if (!messages.contains(panel)) {
            messages.add(panel);
        }
        // The returned listener ignores the event and calls `remove`, which also detaches the
        // panel from its container.
        return event -> remove(panel);
    }

    /** Lays out again the containers that show the message panels. */
    public void update() {
        // Iterates over a copy, so a change to `messages` while the loop runs cannot break the
        // iteration.
        for (DocumentChange panel : new java.util.ArrayList<>(messages)) {
            // Only panels that are AWT components and already placed in a container are laid out
            // again; other entries stay on the list untouched.
            if (panel instanceof java.awt.Component && ((java.awt.Component) panel).getParent() != null) {
                java.awt.Container parent = ((java.awt.Component) panel).getParent();
                parent.revalidate();
                parent.repaint();
            }
        }
    }

    /** Takes a message panel off the list and out of the container showing it. */
    public void remove(DocumentChange panel) {
        // The list entry is dropped first and regardless of type; a panel that was never
        // registered is still detached from its container.
        messages.remove(panel);
        if (panel instanceof java.awt.Component && ((java.awt.Component) panel).getParent() != null) {
            java.awt.Container parent = ((java.awt.Component) panel).getParent();
            parent.remove((java.awt.Component) panel);
            // After a child is removed, the container is revalidated and repainted so the space it
            // held is laid out again.
            parent.revalidate();
            parent.repaint();
        }
    }

    public static boolean invertMouse = false;
    public static boolean invertY = false;
    public static boolean mouseSmooth = true;
    public static boolean cameraBob = true;
    public static boolean autoSwitch = true;
    public static boolean lowPower = false;
    public static boolean sharpFilter = false;
    public static boolean muteOnFocusLoss = true;
    public static boolean enableMusic = true;
    public static boolean altLayout = false;
    public static boolean smoothing = false;

    public static int uiScale = 50;
    public static int uiSpacing = 12;
    public static int uiScaleAlt = 100;
    public static int uiSpacingAlt = 20;

    public static boolean vsync = true;
    public static boolean shadows = false;

    public static boolean mipmaps = true;
    public static boolean vsyncOn = true;

    public static boolean showGrid = false;
    /**
     * Starts at 0; `load` parses it from text with `Parser.parseDecimal`, and `fillStore` stores
     * it as text.
     */
    public static float unitScale = 0;
    @NonNull
    public static LengthUnit unit = LengthUnit.METRE;
    public static final float SCALE_STEP = 2f;

    public static final float SCALE_MAX = 5f;

    // === Visual enhancement flags ===
    public static boolean bloom = false;        // Bloom effect
    public static boolean motionBlur = false;   // Motion blur
    public static boolean ambientOcclusion = false; // Ambient occlusion
    public static boolean reflections = false;  // Reflection effects
    public static boolean antiAliasing = false; // Anti-aliasing
    public static boolean textureFilter = false; // Texture filtering
    public static boolean particles = false;    // Particle effects
    public static boolean lensFlare = true;     // Lens flare effect
    public static boolean depthOfField = false; // Depth of field
    public static boolean lightShafts = false;  // Light shafts / god rays
    public static boolean volumetric = false;   // Volumetric effects
    public static boolean decals = false;       // Surface decals
    public static boolean godRays = false;      // God ray effects
    public static boolean waterDetail = false;  // Detailed water rendering
    public static boolean foliage = false;      // Detailed foliage
    public static boolean grass = false;        // Grass rendering
    public static boolean clouds = false;       // Cloud rendering

    // === Post-processing effects ===
    public static boolean hdr = false;          // High Dynamic Range
    public static boolean vignette = false;     // Vignette effect
    public static boolean sharpen = false;      // Sharpening effect
    public static boolean fxaa = false;         // Fast Approximate Anti-Aliasing

    // === Color / Image adjustment values ===
    public static int colorMin = 0;
    public static int colorMax = 255;
    public static int tintMin = 0;
    public static int tintMax = 255;
    public static float contrastA = 0.0F;
    public static float volumeA = 0.0F;
    public static float contrastB = 1.0F;
    public static float volumeB = 1.0F;
    public static float contrastC = 1.0F;

    // === Camera mode ===
    public static CameraMode cameraMode = CameraMode.LOOKAT;

    /**
     * Snapshot arrays built at class initialization from the initializers above (0, 255, 0, 255;
     * 0, 1, 1; 0, 1). `load` overwrites their contents with each loaded value, and
     * `restoreFromArrays` copies them back into the fields.
     */
    private static final int[] colorValues = new int[] { colorMin, colorMax, tintMin, tintMax };
    private static final float[] contrastValues = new float[] { contrastA, contrastB, contrastC };
    private static final float[] volumeValues = new float[] { volumeA, volumeB };

    /**
     * Kept non-null: `setQuality` rejects null before assigning.
     */
    private static @NonNull QualityLevel quality = QualityLevel.HIGH;

    private static final int MODE_LOW = 1;

    /**
     * Evaluates to 3.
     */
    private static final int MODE_HIGH = MODE_LOW + 2;

    public static final boolean DEBUG_ENABLED = false;

    /** Output flags of a scan job: only a subset of the points is kept. */
    public static final int SUBSET = 1;
    /** Output flags of a scan job: the output is compressed. */
    public static final int COMPRESS = 2;
    /** Output flags of a scan job: the point data is discarded (only the structure is written). */
    public static final int DISCARD = 4;
    /** The radix the parts of a scan job are numbered in (see {@link Tree#build(int, int, int)}). */
    public static final int BASE = 16;

    /** The output flags of a scan job: subset and compression bits, the mode (bits 8-15) and the parts (bits 16-31). */
    public static int encode(boolean subset, short partCount, boolean compress, byte mode) {
        // Delegates with the discard bit cleared.
        return encodeWithDiscard(subset, partCount, compress, false, mode);
    }

    /** As {@link #encode}, with the discard bit. */
    public static int encodeWithDiscard(boolean subset, short partCount, boolean compress, boolean discard, byte mode) {
        // Layout: bit 0 subset, bit 1 compress, bit 2 discard, bits 8-15 mode, bits 16-31 part
        // count; `<<` binds tighter than `|`. The masks stop sign extension, so a mode of -1
        // becomes 0xFF. Example: subset, 2 parts, no compression, mode 3 gives 1 | 0x300 | 0x20000
        // = 0x20301. A part count above 0x7FFF sets bit 31 and makes the result negative.
        return (subset ? SUBSET : 0) | (compress ? COMPRESS : 0) | (discard ? DISCARD : 0)
                | (mode & 0xFF) << 8 | (partCount & 0xFFFF) << 16;
    }

    public static boolean reloadPending = false;

    public static int timeoutMs = 500;

    public static float fovBase = 1.6F;

    public static float fovRange = 25F;

    public static boolean resetOnStart = false;

    // === Путь к файлу настроек ===
    public static final String SETTINGS_FILE_NAME;

    /**
     * Filled by the static block at the end of the class; most keys, log texts and messages below
     * are read from it by index.
     */
    private static final String[] strings;


    // === Flags ===
    static {
        // BLOOM / GLOW effect
        bloom = AppWindow.bloom;

        // Motion blur effect
        motionBlur = AppWindow.motionBlur;

        // Ambient occlusion (shadow lighting)
        ambientOcclusion = AppWindow.ambientOcclusion;

        // Reflection settings
        reflections = AppWindow.reflections;

        // Edge smoothing
        antiAliasing = AppWindow.antiAliasing;

        // Texture filtering
        textureFilter = AppWindow.textureFilter;

        // Particle systems
        particles = AppWindow.particles;

        // Lens flare effects
        lensFlare = AppWindow.lensFlare;

        // Depth-of-field blur
        depthOfField = AppWindow.depthOfField;

        // Light shaft / god rays
        lightShafts = AppWindow.lightShafts;

        // Volumetric effects
        volumetric = AppWindow.volumetric;

        // Surface decals
        decals = AppWindow.decals;

        // God ray effects
        godRays = AppWindow.godRays;

        // Water quality
        waterDetail = AppWindow.waterDetail;

        // Vegetation rendering
        foliage = AppWindow.foliage;

        // Grass rendering
        grass = AppWindow.grass;

        // Cloud rendering
        clouds = AppWindow.clouds;

        // Post-processing
        hdr = AppWindow.hdr;
        // This block runs at class load after the field initializers above, so each render flag
        // starts from `AppWindow`'s value rather than its declared default; `load` later writes
        // every one of them back into `AppWindow` as well.
        vignette = AppWindow.vignette;
        sharpen = AppWindow.sharpen;
        fxaa = AppWindow.fxaa;
    }

    // === Methods ===

    public static int getUiScale() {
        // `altLayout` selects the alternate pair: with the defaults, `getUiScale` gives 50, or 100
        // with `altLayout`, and `getUiSpacing` gives 12 or 20.
        if (altLayout) {
            return uiScaleAlt;
        }
        return uiScale;
    }

    public static int getUiSpacing() {
        if (altLayout) {
            return uiSpacingAlt;
        }
        return uiSpacing;
    }

    public static float sliderToScale(int value) {
        // Maps slider positions linearly, so -100..100 becomes -1..1; for example 50 gives 50 * 2
        // / 200 = 0.5.
        return value * 2.0F / 200.0F;
    }

    public static int scaleToSlider(float scale) {
        // Inverse of `sliderToScale`, rounded to the nearest position: 0.5 gives round(50.0) = 50.
        return Math.round(scale * 200.0F / 2.0F);
    }

    public static float sliderToGain(int value) {
        // Linear around 1 with one unit per 100 positions: 50 gives 1.5, -50 gives 0.5, and -100
        // gives exactly 0.
        float gain = 1.0F * (value / 100.0F) + 1.0F;
        // a gain of exactly zero is avoided
        if (gain == 0.0F) {
            // Replaces the 0 that position -100 produces; `gainToSlider(0.001)` = round(-99.9) =
            // -100, so the round trip still returns -100.
            return 0.001F;
        }
        return gain;
    }

    public static int gainToSlider(float gain) {
        // Inverse of `sliderToGain`: 1.5 gives 50 and 0.5 gives -50.
        return Math.round(100.0F * (gain - 1.0F) / 1.0F);
    }

    // negative slider values map to [0, 1], positive ones to [1, 5]
    public static float sliderToRange(int value) {
        // Positions are clamped at ±100. The two halves have different slopes: -50 gives 1 - 0.5 =
        // 0.5, while 50 gives 1 + 4 × 0.5 = 3.
        if (value >= 100) {
            return 5.0F;
        }
        if (value <= -100) {
            return 0.0F;
        }
        if (value == 0) {
            return 1.0F;
        }
        if (value < 0) {
            return 1.0F + value / 100.0F;
        }
        return 1.0F + 4.0F * (value / 100.0F);
    }

    public static int rangeToSlider(float range) {
        // Inverse of `sliderToRange` with the same clamps: 3.0 gives round(100 × 2 / 4) = 50, 0.5
        // gives round(-50) = -50, and 1.0 takes the upper formula and gives 0.
        if (range >= 5.0F) {
            return 100;
        }
        if (range <= 0.0F) {
            return -100;
        }
        if (range < 1.0F) {
            return Math.round(100.0F * (range - 1.0F));
        }
        return Math.round(100.0F * (range - 1.0F) / 4.0F);
    }

    public static boolean isQualityNone() {
        return getQuality().matches(QualityLevel.NONE);
    }

    @Deprecated
    public static void setHighQuality(boolean high) {
        // True maps to HIGH, false to NONE.
        setQuality(high ? QualityLevel.HIGH : QualityLevel.NONE);
    }

    @Deprecated
    public static void setLegacyQuality(boolean legacy) {
        // True maps to MEDIUM, false to HIGH.
        setQuality(legacy ? QualityLevel.MEDIUM : QualityLevel.HIGH);
    }

    @NonNull
    public static QualityLevel getQuality() {
        return quality;
    }

    public static boolean setQuality(@NonNull QualityLevel level) {
        // A null level throws `NullPointerException`, with a message from the table, and leaves
        // `quality` unchanged; otherwise the method always returns true.
        quality = Objects.requireNonNull(level, strings[32]);
        return true;
    }

    public static boolean isOrigMode() {
        // Tests the level's base mode, whereas `isZMode` tests `getMode`.
        if (getQuality().getBaseMode() == QualityMode.ORIG) {
            return true;
        }
        return false;
    }

    public static boolean isZMode() {
        if (getQuality().getMode() == QualityMode.Z) {
            return true;
        }
        return false;
    }

    /**
     * `fillStore` calls `app.getSettings()`, so the window must be non-null when constructing.
     */
    public Flags(AppWindow app) {
        store = new PropertyMap();
        loadInProgress = false;
        hasError = false;

        fillStore(app);
    }

    /**
     * Seeds the store with the current value of each setting under its table key, so the store
     * holds a full set before any file is read.
     */
    public void fillStore(AppWindow app) {
        store.put(strings[119], "");
        store.put(strings[149], String.valueOf(showTips));
        store.put(strings[191], String.valueOf(enableSound));
        store.put(strings[42], String.valueOf(enableSubtitles));
        store.put(strings[67], String.valueOf(vsync));
        store.put(strings[97], String.valueOf(bloom));
        store.put(strings[186], String.valueOf(motionBlur));
        store.put(strings[122], String.valueOf(ambientOcclusion));
        store.put(strings[13], String.valueOf(reflections));
        store.put(strings[77], String.valueOf(antiAliasing));
        store.put(strings[140], String.valueOf(textureFilter));
        store.put(strings[192], String.valueOf(particles));
        store.put(strings[93], String.valueOf(lensFlare));
        store.put(strings[25], String.valueOf(cacheEnabled));
        store.put(strings[87], String.valueOf(depthOfField));
        store.put(strings[63], String.valueOf(lightShafts));
        store.put(strings[44], String.valueOf(volumetric));
        store.put(strings[150], String.valueOf(decals));
        store.put(strings[35], String.valueOf(godRays));
        store.put(strings[178], String.valueOf(waterDetail));
        store.put(strings[60], String.valueOf(foliage));
        store.put(strings[91], String.valueOf(grass));
        store.put(strings[180], String.valueOf(clouds));
        store.put(strings[144], String.valueOf(sharpen));
        store.put(strings[187], String.valueOf(fxaa));
        store.put(strings[148], String.valueOf(hdr));
        store.put(strings[194], String.valueOf(vignette));
        store.put(strings[183], String.valueOf(debugLogging));
        store.put(strings[43], String.valueOf(invertMouse));
        store.put(strings[100], String.valueOf(lowPower));
        store.put(strings[134], String.valueOf(sharpFilter));
        store.put(strings[74], String.valueOf(muteOnFocusLoss));
        store.put(strings[75], String.valueOf(enableMusic));
        store.put(strings[151], String.valueOf(getQuality().name()));
        // The marks are fetched here but only checked at the end of the method.
        int[] arr = DetectionSettings.getMarks();
        store.put(strings[61], String.valueOf(mouseSmooth));
        store.put(strings[188], String.valueOf(cameraBob));
        store.put(strings[104], String.valueOf(autoSwitch));
        store.put(strings[20], String.valueOf(Tuning.threads));
        store.put(strings[78], String.valueOf(ScrollSpeed.getScroll(false)));
        store.put(strings[40], String.valueOf(ScrollSpeed.getScroll(true)));
        store.put(strings[138], String.valueOf(uiScale));
        store.put(strings[24], String.valueOf(uiSpacing));
        store.put(strings[185], String.valueOf(uiScaleAlt));
        store.put(strings[179], String.valueOf(uiSpacingAlt));
        store.put(strings[193], String.valueOf(colorMin));
        store.put(strings[5], String.valueOf(colorMax));
        // Scale, gain and range fields are stored as slider positions, for example `volumeB` 1.5
        // as "50" and `contrastC` 3.0 as "50".
        store.put(strings[38], String.valueOf(scaleToSlider(volumeA)));
        store.put(strings[114], String.valueOf(gainToSlider(volumeB)));
        store.put(strings[98], String.valueOf(tintMin));
        store.put(strings[36], String.valueOf(tintMax));
        store.put(strings[131], String.valueOf(scaleToSlider(contrastA)));

        store.put(strings[124], String.valueOf(gainToSlider(contrastB)));
        store.put(strings[0], String.valueOf(rangeToSlider(contrastC)));

        // Unlike the surrounding text entries, these store the value objects themselves.
        store.put(strings[22], invertY);
        store.put(strings[156], debugOverlay);
        store.put(strings[95], Language.current);
        store.put(strings[45], String.valueOf(vsyncOn));
        // The four camera speeds come from the window's settings, with 0.1 or 10 when unset;
        // `load` reads the same four keys back into the window's setters.
        store.put(strings[2], app.getSettings().getDouble(strings[69], 0.1d));
        store.put(strings[184], app.getSettings().getDouble(strings[117], 0.1d));
        store.put(strings[195], app.getSettings().getDouble(strings[162], 10d));
        store.put(strings[48], app.getSettings().getDouble(strings[170], 10d));
        store.put(strings[115], Camera.defaultZoom);
        store.put(strings[101], Overlay.overlayAlpha);
        store.put(strings[161], Overlay.overlayWidth);
        store.put(strings[167], Overlay.overlayHeight);
        store.put(strings[143], Gallery.thumbSize);
        store.put(strings[99], Theme.accentIndex);
        store.put(strings[53], OptionsModel.enabled);
        store.put(strings[34], String.valueOf(mipmaps));
        store.put(strings[83], String.valueOf(showGrid));
        store.put(strings[64], String.valueOf(unitScale));
        store.put(strings[27], unit.name());

        // The counter is incremented only when marks are present.
        if (arr != null) {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
    }

    public void load(AppWindow app) {
        int errorLine = 0; String eHint = null;


        // `SETTINGS_FILE_NAME` is the same table entry used for the user and data directories
        // below, so one file name is looked up in three places.
        Path file = PathResolver.getInstance().getConfigDir().resolve(SETTINGS_FILE_NAME);
        File f = null;
        try {
            // Cleared first, so it reports whether at least one file was read during this call.
            loadInProgress = false;

            f = file.toFile();

            // A missing file is only logged; loading continues with the next location.
            if (!f.exists()) {
                if (Log.logger != null) {
                    Log.logger.error(strings[111] + file);
                } else {
                    System.out.println(strings[11] + file);
                }
            } else {
                loadInProgress = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[105] + file);
                } else {
                    System.out.println(strings[8] + file);
                }
                // All three reads pass the same store, so entries from the files join the values
                // `fillStore` put there. The data-directory file is read last.
                readFile(f);
            }

            file = AppContext.current().getSettings().getUserDir().resolve(strings[146]);

            Log.logger.info(strings[33] + file);

            f = file.toFile();

            if (!f.exists()) {
                if (Log.logger != null) {
                    Log.logger.warn(strings[6] + file);
                } else {
                    System.out.println(strings[89] + file);
                }
            } else {
                loadInProgress = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[152] + file);
                } else {
                    System.out.println(strings[153] + file);
                }
                readFile(f);
            }

            file = PathResolver.getInstance().getDataDir().resolve(strings[146]);

            Log.logger.info(strings[10] + file);

            f = file.toFile();

            if (f.exists()) {
                loadInProgress = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[66] + file);
                } else {
                    System.out.println(strings[182] + file);
                }
                readFile(f);
            } else {
                if (Log.logger != null) {
                    Log.logger.warn(strings[16] + file);
                } else {
                    System.out.println(strings[110] + file);
                }
            }

            // A stored quality name takes precedence over the older boolean entries below.
            String qStr = Checks.convert(store.get(strings[51]), String.class, false);
            if (qStr != null) {
                QualityLevel q = Checks.convert(QualityLevel.class, qStr, QualityLevel.MEDIUM);
                setQuality(q);
            } else {
                // Without a stored name, the two deprecated setters run in order. `setHighQuality`
                // runs second and always sets HIGH or NONE, so its result is the one that remains.
                Log.logger.warn(strings[72]);
                setLegacyQuality(Boolean.parseBoolean((String) store.get(strings[160])));
                setHighQuality(Boolean.parseBoolean((String) store.get(strings[102])));
                Object rawQ = store.get(strings[58]);

                if (rawQ instanceof String) {
                    String val = (String) rawQ;
                    Log.logger.error(strings[174] + val);
                }
            }

            // `Boolean.parseBoolean` returns false for a null entry or any text other than "true"
            // (ignoring case), so a missing boolean key turns its flag off instead of keeping the
            // current value.
            showTips = Boolean.parseBoolean((String) store.get(strings[39]));
            enableSound = Boolean.parseBoolean((String) store.get(strings[181]));
            enableSubtitles = Boolean.parseBoolean((String) store.get(strings[21]));
            vsync = Boolean.parseBoolean((String) store.get(strings[126]));
            cacheEnabled = Boolean.parseBoolean((String) store.get(strings[172]));
            showTips = Boolean.parseBoolean((String) store.get(strings[39]));
            // The chained assignment keeps `AppWindow`'s copy of each flag equal to this class's
            // copy.
            AppWindow.bloom = bloom = Boolean.parseBoolean((String) store.get(strings[49]));
            AppWindow.motionBlur = motionBlur = Boolean.parseBoolean((String) store.get(strings[70]));
            AppWindow.ambientOcclusion = ambientOcclusion = Boolean.parseBoolean((String) store.get(strings[118]));
            AppWindow.reflections = reflections = Boolean.parseBoolean((String) store.get(strings[137]));
            AppWindow.antiAliasing = antiAliasing = Boolean.parseBoolean((String) store.get(strings[189]));
            AppWindow.textureFilter = textureFilter = Boolean.parseBoolean((String) store.get(strings[52]));
            AppWindow.particles = particles = Boolean.parseBoolean((String) store.get(strings[159]));
            AppWindow.lensFlare = lensFlare = true;
            AppWindow.depthOfField = depthOfField = Boolean.parseBoolean((String) store.get(strings[176]));
            AppWindow.lightShafts = lightShafts = Boolean.parseBoolean((String) store.get(strings[73]));
            AppWindow.volumetric = volumetric = Boolean.parseBoolean((String) store.get(strings[113]));
            AppWindow.decals = decals = Boolean.parseBoolean((String) store.get(strings[92]));
            AppWindow.godRays = godRays = Boolean.parseBoolean((String) store.get(strings[165]));
            AppWindow.waterDetail = waterDetail = Boolean.parseBoolean((String) store.get(strings[31]));
            AppWindow.foliage = foliage = Boolean.parseBoolean((String) store.get(strings[14]));
            AppWindow.grass = grass = Boolean.parseBoolean((String) store.get(strings[168]));
            AppWindow.clouds = clouds = Boolean.parseBoolean((String) store.get(strings[136]));
            AppWindow.sharpen = sharpen = Boolean.parseBoolean((String) store.get(strings[154]));
            AppWindow.fxaa = fxaa = Boolean.parseBoolean((String) store.get(strings[82]));
            AppWindow.hdr = hdr = Boolean.parseBoolean((String) store.get(strings[62]));
            AppWindow.vignette = vignette = Boolean.parseBoolean((String) store.get(strings[90]));
            Tuning.asyncLoad = debugLogging = Boolean.parseBoolean((String) store.get(strings[28]));
            invertMouse = Boolean.parseBoolean((String) store.get(strings[127]));
            lowPower = Boolean.parseBoolean((String) store.get(strings[37]));
            sharpFilter = Boolean.parseBoolean((String) store.get(strings[86]));
            muteOnFocusLoss = Boolean.parseBoolean((String) store.get(strings[59]));
            invertY = Boolean.parseBoolean((String) store.get(strings[163]));
            // `debugOverlay` changes only when its key exists; otherwise it keeps its current
            // value, unlike the flags above.
            if (store.has(strings[125])) {
                debugOverlay = Boolean.parseBoolean((String) store.get(strings[125]));
            }

            enableMusic = Boolean.parseBoolean((String) store.get(strings[175]));
            mouseSmooth = Boolean.parseBoolean(store.getOrDefault(strings[29], strings[129]));
            cameraBob = Boolean.parseBoolean(store.getOrDefault(strings[141], strings[132]));
            autoSwitch = Boolean.parseBoolean(store.getOrDefault(strings[55], strings[132]));
            // A missing entry falls back to the current value as text, but a non-numeric entry
            // throws `NumberFormatException` and ends the load in the catch block.
            uiScale = Integer.parseInt(store.getOrDefault(strings[76], String.valueOf(uiScale)));
            uiSpacing = Integer.parseInt(store.getOrDefault(strings[26], String.valueOf(uiSpacing)));
            uiScaleAlt = Integer.parseInt(store.getOrDefault(strings[108], String.valueOf(uiScaleAlt)));
            uiSpacingAlt = Integer.parseInt(store.getOrDefault(strings[96], String.valueOf(uiSpacingAlt)));
            // No default here: a missing entry makes `parseInt(null)` throw
            // `NumberFormatException`, and every field assigned later in this block keeps its
            // previous value.
            Tuning.threads = Integer.parseInt((String) store.get(strings[106]));
            ScrollSpeed.setScroll(false, Integer.parseInt((String) store.get(strings[41])));
            ScrollSpeed.setScroll(true, Integer.parseInt((String) store.get(strings[79])));
            String camModeStr = store.getOrDefault(strings[50], null);
            if (camModeStr != null) {
                // `valueOf` throws `IllegalArgumentException` for an unknown name, which is
                // handled by the catch block.
                CameraMode loadedMode = CameraMode.valueOf(camModeStr);
                Log.logger.warn(Checks.format(strings[157], new Object[] { camModeStr }));
                // The loaded mode is kept only when `DebugEnv` is enabled and the mode is not NOP;
                // in every other case the camera mode becomes LOOKAT.
                if (!DebugEnv.isEnabled() || loadedMode == CameraMode.NOP) {
                    Log.logger.info(strings[109]);
                    cameraMode = CameraMode.LOOKAT;
                } else {
                    Log.logger.info(strings[68]);
                    cameraMode = loadedMode;
                }
            }

            Language.current = store.getOrDefault(strings[30], Language.current);
            vsyncOn = Boolean.parseBoolean((String) store.get(strings[120]));
            colorMin = Integer.parseInt((String) store.get(strings[116]));
            colorMax = Integer.parseInt((String) store.get(strings[18]));

            // The store holds slider positions, so they are converted back: a raw 50 gives
            // `volumeA` 0.5, and a raw -50 gives `volumeB` 0.5.
            int rawVol = Integer.parseInt((String) store.get(strings[7]));
            int rawContr = Integer.parseInt((String) store.get(strings[135]));
            volumeA = sliderToScale(rawVol);
            volumeB = sliderToGain(rawContr);

            tintMin = Integer.parseInt((String) store.get(strings[17]));
            tintMax = Integer.parseInt((String) store.get(strings[47]));

            int rawContrastA = Integer.parseInt((String) store.get(strings[177]));
            int rawContrastB = Integer.parseInt((String) store.get(strings[3]));
            int rawContrastC = Integer.parseInt((String) store.get(strings[164]));
            contrastA = sliderToScale(rawContrastA);
            contrastB = sliderToGain(rawContrastB);
            contrastC = sliderToRange(rawContrastC);

            // Records the loaded values for `restoreFromArrays`.
            colorValues[0] = colorMin;
            colorValues[1] = colorMax;
            colorValues[2] = tintMin;
            colorValues[3] = tintMax;

            contrastValues[0] = contrastA;
            contrastValues[1] = contrastB;
            contrastValues[2] = contrastC;

            volumeValues[0] = volumeA;
            volumeValues[1] = volumeB;

            app.setPanSpeed(store.getDouble(strings[195], 10), false);
            app.setZoomSpeed(store.getDouble(strings[48], 10), false);
            app.setOrbitSpeed(store.getDouble(strings[184], 0.1), false);
            app.setDollySpeed(store.getDouble(strings[2], 0.1), false);
            // These typed reads fall back to the current static value when the key is absent.
            Camera.defaultZoom = store.getInt(strings[94], Camera.defaultZoom);
            Overlay.overlayAlpha = store.getFloat(strings[139], Overlay.overlayAlpha);
            Overlay.overlayWidth = store.getInt(strings[71], Overlay.overlayWidth);
            Overlay.overlayHeight = store.getInt(strings[133], Overlay.overlayHeight);
            Gallery.thumbSize = store.getInt(strings[107], Gallery.thumbSize);
            Theme.accentIndex = store.getInt(strings[56], Theme.accentIndex);
            OptionsModel.enabled = store.getBoolean(strings[65], OptionsModel.enabled);
            mipmaps = store.getBoolean(strings[34], mipmaps);
            showGrid = Boolean.parseBoolean((String) store.get(strings[1]));
            unitScale = Parser.parseDecimal(store.getOrDefault(strings[166], "")).floatValue();
            unit = Checks.convert(LengthUnit.class, store.getOrDefault(strings[15], strings[142]), LengthUnit.METRE);
            // Applied after `unit` is parsed, so it uses the unit just loaded.
            PipeSettings.PIPE_DIAM.apply(unit, false);

            timeoutMs = store.getInt(strings[171], timeoutMs);
            fovBase = store.getFloat(strings[88], fovBase);
            fovRange = store.getFloat(strings[130], fovRange);

            resetOnStart = store.getBoolean(strings[54], false);

        } catch (Exception e) {
            String msg = Messages.message(strings[23], new Object[0]) + file + "\n" + strings[46] + errorLine + strings[80] + eHint + "";
            String title = Messages.message(strings[103], new Object[0]);

            // The parent frame is used only when an active window exists; with a null parent,
            // `JOptionPane` uses its default frame.
            JFrame parent = null;
            if (AppWindow.getActiveWindow() != null) {
                parent = AppWindow.getActiveWindow().getFrame();
            }

            // `showMessageDialog` is modal, so the calling thread waits here until the user
            // dismisses it.
            JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);

            if (Log.logger != null) {
                Log.logger.error(strings[173] + file + strings[19] + errorLine + strings[158] + eHint + "");
                String trace = Log.stackTraceOf(e);
                Log.logger.error(trace);
            }
        }

        Log.logger.info(strings[84]);
        Log.logger.info(strings[4]);

        // Runs whether or not parsing failed, so the log lists the store as it stands, including
        // entries `fillStore` put there.
        for (Object key : store.keys()) {
            Log.logger.info(String.format(strings[123], key, store.get(key)));

            if (key.equals(strings[196]) && store.get(key).equals(strings[132])) {
                Log.logger.info(strings[190]);
            }
        }

        // When the counter state is non-zero, the marks are replaced by a one-element array
        // holding 0.
        if (Counter.getState() != 0) {
            DetectionSettings.setMarks(new int[1]);
        }
    }

    public void writeConfigFile(AppWindow app) {
        // Resolves a different table entry from the settings files that `load` reads, in the data
        // directory; `FileWriter` without append truncates the file each time.
        Path file = PathResolver.getInstance().getDataDir().resolve(strings[155]);
        // Try-with-resources closes the `PrintWriter` and then the `FileWriter`, even when writing
        // throws.
        try (FileWriter fw = new FileWriter(file.toFile()); PrintWriter pw = new PrintWriter(fw)) {
            // Separator placed between the name and the value on each of the five lines.
            String spec = strings[57];

            pw.println(strings[128] + spec + app.getSettings().getDouble(strings[112], 10.0d));
            pw.println(strings[85] + spec + app.getSettings().getDouble(strings[81], 10.0d));
            pw.println(strings[145] + spec + app.getSettings().getDouble(strings[121], 0.1d));
            pw.println(strings[12] + spec + app.getSettings().getDouble(strings[169], 0.1d));
            pw.println(strings[9] + spec + app.getSettings().getBoolean(strings[34], true));

        } catch (IOException e) {
            Log.logger.error(strings[147] + Log.stackTraceOf(e));
        }
    }

    /**
     * Restores the values recorded by the last `load`, or the class-initialization values if
     * `load` has not reached that point.
     */
    public static void restoreFromArrays() {
        colorMin = colorValues[0];
        colorMax = colorValues[1];
        tintMin = colorValues[2];
        tintMax = colorValues[3];
        contrastA = contrastValues[0];
        contrastB = contrastValues[1];
        contrastC = contrastValues[2];
        volumeA = volumeValues[0];
        volumeB = volumeValues[1];
    }

    private String readFile(File f) {
        // The parser is given the shared store; the returned text is not used by `load`.
        return Parser.readText(f, store);
    }

    // === Adjust ===

    public static void adjustScale(boolean plus, boolean secondMode) {
        // Whether marks are present changes both which fields are read and whether a plus step
        // takes effect.
        int[] arr = DetectionSettings.getMarks();
        int vA;
        // In second mode the base position comes from `contrastA`, or from `volumeA` when marks
        // exist.
        if (secondMode) {
            vA = scaleToSlider(contrastA);
            if (arr != null) {
                vA = scaleToSlider(volumeA);
            }
        } else {
            vA = scaleToSlider(volumeA);
        }
        int delta = vA;

        if (plus) {
            // When marks are present, a plus step is cancelled, so `delta` equals `vA` and nothing
            // below changes.
            delta++;
            if (arr != null) {
                delta--;
            }
        } else {
            delta--;
        }

        // Clamps to the slider range: at 100 a plus step stays at 100, `diff` is 0, and the gain
        // is left alone.
        if (delta < -100) {
            delta = -100;
        }
        if (delta > 100) {
            delta = 100;
        }

        if (secondMode) {
            contrastA = sliderToScale(delta);
            if (arr != null) {
                volumeA = sliderToScale(delta);
            }
        } else {
            volumeA = sliderToScale(delta);
        }

        // The same step is carried to the gain. For example, `volumeA` 0.5 (position 50) stepped
        // up gives 51, so `volumeA` becomes 0.51; `diff` is 1, so `volumeB` 1.0 (position 0) moves
        // to position 1, giving a gain of 1.01.
        int diff = delta - vA;
        if (diff != 0) {
            int newVal = (secondMode ? gainToSlider(contrastB) : gainToSlider(volumeB)) + diff;

            if (newVal < -100) {
                newVal = -100;
            }
            if (newVal > 100) {
                newVal = 100;
            }
            // A result of exactly 0 (gain 1.0) is replaced by the step itself, so from position -1
            // a plus step lands on 1 (gain 1.01), not 0.
            if (newVal == 0) {
                newVal = diff;
            }

            // Second mode writes `contrastB` and returns unless marks exist, in which case
            // `volumeB` gets the same value too.
            if (secondMode) {
                contrastB = sliderToGain(newVal);
                if (arr == null) {
                    return;
                }
            }
            volumeB = sliderToGain(newVal);
        }
    }

    public static void adjustContrast(boolean plus) {
        int[] arr = DetectionSettings.getMarks();
        // Steps by 3 positions: `contrastC` 1.0 is position 0, which becomes 3 and gives 1 + 4 ×
        // 0.03 = 1.12; a minus step gives -3, which is 0.97.
        int c = rangeToSlider(contrastC);

        if (plus) {
            c += 3;
            // As in `adjustScale`, a plus step is cancelled when marks are present.
            if (arr != null) {
                c -= 3;
            }
        } else {
            c -= 3;
        }

        if (c > 100) {
            c = 100;
        }
        if (c < -100) {
            c = -100;
        }

        contrastC = sliderToRange(c);
    }

    // Decodes the string table: two blobs of length-prefixed chunks, each char XOR-ed with a per-blob key
    static {
        // 197 slots; the highest index read above is 196.
        String[] out = new String[197];
        int idx = 0;
        String base = "";
        int len = base.length();
        int size = 18;
        int pos = -1;
        int key = 118;
        boolean secondBlob = false;
        while (true) {
            pos++;
            // The first chunk's length comes from the initial `size`; each later length is read
            // from the character that precedes that chunk.
            char[] chars = base.substring(pos, pos + size).toCharArray();
            int k = 0;
            do {
                int mixed;
                // Each character is XOR-ed with the blob key combined with one of seven constants,
                // chosen by the character's position within its chunk.
                switch (k % 7) {
                    case 0: mixed = 51; break;
                    case 1: mixed = 79; break;
                    case 2: mixed = 53; break;
                    case 3: mixed = 2; break;
                    case 4: mixed = 76; break;
                    case 5: mixed = 61; break;
                    default: mixed = 65; break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mixed));
                k++;
            } while (k < chars.length);

            // Interned, so equal entries share one `String` instance.
            out[idx++] = new String(chars).intern();
            pos += size;
            // While characters remain, the next length is read and the loop continues; otherwise
            // the loop moves to the second blob or ends.
            if (pos < len) {
                size = base.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Switching blobs resets the source, length, first chunk size, position and key, and
            // sets the flag so the next exhausted blob ends the loop.
            base = "";
            len = base.length();
            size = 34;
            pos = -1;
            key = 29;
            secondBlob = true;
        }
        strings = out;
        // Assigned after the table exists because it reads from it; being static final, it must be
        // assigned exactly once, here.
        SETTINGS_FILE_NAME = strings[146];
    }
}
