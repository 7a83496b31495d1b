package unnamed;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Whether the program is busy with a long job, with the times the last busy period started and ended.
 */
public final class BusyFlag {

    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static volatile boolean busy;
    private static volatile long start;
    private static volatile long end;

    private BusyFlag() {
    }

    /** Sets the flag; the start time is kept when it turns on, the end time when it turns off. */
    public static synchronized void set(boolean value) {
        if (value && !busy) start = System.currentTimeMillis();
        if (!value && busy) end = System.currentTimeMillis();
        busy = value;
    }

    public static boolean isSet() { return busy; }

    public static long readStart() { return start; }

    public static long readEnd() { return end; }

    /** A time (milliseconds) as "yyyy-MM-dd HH:mm:ss"; "-" for none. */
    public static String format(long millis) {
        return millis <= 0 ? "-" : FORMAT.format(Instant.ofEpochMilli(millis));
    }

    /** "{label} h:mm:ss" of the time since {@code startMillis}. */
    public static String formatElapsed(String label, long startMillis) {
        Duration d = Duration.ofMillis(Math.max(0, System.currentTimeMillis() - startMillis));
        return String.format("%s %d:%02d:%02d", label == null ? "" : label, d.toHours(), d.toMinutesPart(), d.toSecondsPart());
    }
}
