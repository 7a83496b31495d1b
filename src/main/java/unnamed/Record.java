package unnamed;

import geometry.Matrix42;

/**
 * A record of a structure (see {@link RecordPanel}): its number and key, the transform it records, when it was
 * made, whether it is included, and the interval it covers.
 */
public class Record {

    private static final double HOUR_MS = 3600000.0;

    private final String id;
    private final String key;
    private final Matrix42 outcome;
    private final long created;
    private final boolean included;
    private final long startTime;
    private final long stopTime;

    public Record(String id, String key, Matrix42 outcome, long created, boolean included, long startTime,
            long stopTime) {
        this.id = id;
        this.key = key;
        this.outcome = outcome;
        this.created = created;
        this.included = included;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public String getId() { return id; }

    public String getKey() { return key; }

    public Matrix42 getOutcome() { return outcome; }

    public long getStartTime() { return startTime; }

    public long getStopTime() { return stopTime; }

    /** The hours the record counts: its interval when it is included, else none. */
    public double getStatus() {
        if (!included || stopTime <= startTime) {
            return 0.0;
        }
        return (stopTime - startTime) / HOUR_MS;
    }
}
