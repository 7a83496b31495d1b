package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The optional features of the product. A feature is off until the licence (or a start option the
 * launcher sets) switches it on; nothing here turns one on by itself.
 */
public enum Feature {
    EVAL("Evaluation"),
    SMART_ONLY("Smart edition only"),
    SafeMode("Safe mode"),
    DebugMode("Debug mode"),
    POCFeatures("Proof-of-concept features"),
    TOUCH_SCREEN("Touch screen"),
    view3D("3D view"),
    MSCREATOR("Creator"),
    MSCREATOR_SCAN("Creator scan"),
    MY4D_EXTENDED("4D extended"),
    DEMOL_VIEW("Demolition view"),
    DEMOL_EDIT("Demolition edit"),
    PLATINE_DETECTION("Plate detection"),
    AutoDetection("Automatic detection"),
    ObjectConstruction("Object construction"),
    VolumeObjectCreation("Volume object creation"),
    CloudSegmentation("Cloud segmentation"),
    COLLISION("Collision"),
    RFTAG("RF tags"),
    Sharing("Sharing"),
    ProtectedProjectReading("Protected project reading"),
    ExportFormat_STEP("STEP export");

    private final String label;
    private volatile boolean enabled;

    Feature(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static boolean isEnabled(Feature feature) {
        return feature != null && feature.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSupported() {
        return enabled;
    }

    /** Plate-detection mode: the plate detection feature is on. */
    public boolean isPlatineMode() {
        return this == PLATINE_DETECTION && enabled;
    }

    /** Offered by the current licence. */
    public boolean isAvailable() {
        return enabled;
    }

    /** Part of the installed licence (listed as included by the setup summary). */
    public boolean isIncluded() {
        return enabled;
    }

    public String getKey() {
        return name();
    }

    public String getName() {
        return name();
    }

    public String getLabel() {
        return label;
    }

    public String title() {
        return label;
    }

    public String description() {
        return label + (enabled ? " (enabled)" : " (not licensed)");
    }

    /** The message shown when a command needs this feature and the licence does not include it. */
    public String getMessage() {
        return "The feature \"" + label + "\" is not included in your licence.";
    }

    /** True when at least one of the given features is enabled. */
    public static boolean anyEnabled(Feature... features) {
        for (Feature f : features) {
            if (f != null && f.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** True when one of the given features allows the command. */
    public static boolean isAllowed(Feature... features) {
        return anyEnabled(features);
    }

    /**
     * Reads a feature list, one feature name a line (blank lines and lines starting with '#' skipped).
     * An unknown name gives a null entry, so the caller can count the lines it could not read.
     */
    public static List<Feature> readAll(Path file) {
        List<Feature> result = new ArrayList<>();
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error("Cannot read feature list " + file + ": " + e.getMessage());
            return result;
        }
        for (String line : lines) {
            String name = line.trim();
            if (name.isEmpty() || name.startsWith("#")) {
                continue;
            }
            Feature found = null;
            for (Feature f : values()) {
                if (f.name().equalsIgnoreCase(name)) {
                    found = f;
                    break;
                }
            }
            result.add(found);
        }
        return result;
    }
}
