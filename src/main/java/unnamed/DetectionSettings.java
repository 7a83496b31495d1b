package unnamed;

/** Tuning values of the automatic detection (edited in the analysis settings tab). */
public class DetectionSettings {

    /** Number of histogram buckets. */
    public static int buckets = 5;
    /** Influence of a neighbour on a sample (0..1). */
    public static float influence = 0.5f;
    /** Acceptance limit of a fit. */
    public static float limit = 0.1f;
    /** Size of the sample map. */
    public static int mapSize = 8;
    /** Delay between steps, in seconds. */
    public static float delay = 0.001f;
    /** Option flags of the circle fit (0: plain least squares). */
    public static int circleOptions = 0;

    private static int[] marks;
    private static final DetectionSettings instance = new DetectionSettings();

    public static DetectionSettings getInstance() {
        return instance;
    }

    public static int[] getMarks() {
        return marks;
    }

    public static void setMarks(int[] value) {
        marks = value;
    }

    public int getBuckets() {
        return buckets;
    }

    public float getInfluence() {
        return influence;
    }

    public float getLimit() {
        return limit;
    }

    public int getMapSize() {
        return mapSize;
    }

    public float getDelay() {
        return delay;
    }
}
