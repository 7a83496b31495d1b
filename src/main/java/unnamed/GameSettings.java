package unnamed;

/**
 * The live view settings: colour range and tint, contrast (scale, gain, range) of the two views, input
 * and display options. Sliders show the contrast values on a -100..100 scale.
 */
public final class GameSettings {
    private static final float[] DEFAULT_CONTRAST = { 1f, 1f, 1f };
    private static final int[] DEFAULT_COLORS = { 0, 255 };

    public static volatile boolean reloadPending;
    public static volatile boolean mouseSmooth = true;
    public static volatile boolean vsyncOn = true;
    public static volatile boolean debugOverlay;

    public static volatile int colorMin = DEFAULT_COLORS[0];
    public static volatile int colorMax = DEFAULT_COLORS[1];
    public static volatile int tintMin = DEFAULT_COLORS[0];
    public static volatile int tintMax = DEFAULT_COLORS[1];

    public static volatile float contrastA = DEFAULT_CONTRAST[0];
    public static volatile float contrastB = DEFAULT_CONTRAST[1];
    public static volatile float contrastC = DEFAULT_CONTRAST[2];
    public static volatile float volumeA = DEFAULT_CONTRAST[0];
    public static volatile float volumeB = DEFAULT_CONTRAST[1];

    /** Largest distance (metres) and height (metres) the size sliders offer. */
    public static volatile int maxDistance = 500;
    public static volatile int maxHeight = 100;

    private GameSettings() {
    }

    public static int getUiScale() {
        return maxDistance;
    }

    public static int getUiSpacing() {
        return maxHeight;
    }

    /** A scale factor (0.1..10, logarithmic) as a slider value -100..100. */
    public static int scaleToSlider(float scale) {
        double s = Math.max(0.1, Math.min(10.0, scale));
        return (int) Math.round(100.0 * Math.log10(s));
    }

    public static float sliderToScale(int value) {
        return (float) Math.pow(10.0, clamp(value) / 100.0);
    }

    /** A gain (0..2, 1 neutral) as a slider value -100..100. */
    public static int gainToSlider(float gain) {
        return clamp((int) Math.round((gain - 1.0) * 100.0));
    }

    public static float sliderToGain(int value) {
        return 1f + clamp(value) / 100f;
    }

    /** A range factor (0..2, 1 neutral) as a slider value -100..100. */
    public static int rangeToSlider(float range) {
        return clamp((int) Math.round((range - 1.0) * 100.0));
    }

    public static float sliderToRange(int value) {
        return 1f + clamp(value) / 100f;
    }

    /** Puts the colour range and contrast values back to their defaults. */
    public static void restoreFromArrays() {
        colorMin = tintMin = DEFAULT_COLORS[0];
        colorMax = tintMax = DEFAULT_COLORS[1];
        contrastA = volumeA = DEFAULT_CONTRAST[0];
        contrastB = volumeB = DEFAULT_CONTRAST[1];
        contrastC = DEFAULT_CONTRAST[2];
    }

    private static int clamp(int value) {
        return Math.max(-100, Math.min(100, value));
    }
}
