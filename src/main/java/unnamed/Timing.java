package unnamed;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times for the diagnostic log: when this program (its Java VM) started and the time now.
 */
public final class Timing {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private Timing() {
    }

    /** Start time of the running Java VM in milliseconds since the epoch. */
    public static long getStartTime() {
        return ManagementFactory.getRuntimeMXBean().getStartTime();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date(millis));
    }
}
