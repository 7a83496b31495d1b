package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date formats and elapsed-time texts. */
public class DateFormats {

    private static final String STAMP = "yyyy-MM-dd HH:mm:ss";
    private static final String BUILD = "yyyy-MM-dd";

    public static SimpleDateFormat create(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String stamp() {
        return format(new Date(), STAMP);
    }

    public static String formatNow() {
        return stamp();
    }

    public static DateFormat getBuildDateFormat() {
        return create(BUILD);
    }

    /** Milliseconds since the start time. */
    public static long elapsedMillis(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    /** Elapsed time since the start as h:mm:ss. */
    public static String elapsedSince(long startTime) {
        return formatDuration(elapsedMillis(startTime));
    }

    /** Elapsed time since the start as m:ss (or h:mm:ss past an hour). */
    public static String shortElapsedSince(long startTime) {
        long s = Math.max(0, elapsedMillis(startTime)) / 1000;
        return s < 3600 ? String.format("%d:%02d", s / 60, s % 60) : formatDuration(s * 1000);
    }

    public static String formatElapsed(long startTime) {
        return elapsedSince(startTime);
    }

    public static String formatDuration(long millis) {
        long s = Math.max(0, millis) / 1000;
        return String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}
