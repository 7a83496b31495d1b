package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Formats coordinates, angles and durations for the edit panels and tables. */
public final class Formatter {
    private static final int DECIMALS = 3;

    private Formatter() {
    }

    /** A number with up to three decimals, in the default locale. */
    public static String format(double value) {
        DecimalFormat df = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        df.setMaximumFractionDigits(DECIMALS);
        return df.format(value);
    }

    /** A duration in milliseconds, as h:mm:ss (see {@link #formatDuration(long)}). */
    public static String format(long durationMs) {
        return formatDuration(durationMs);
    }

    /** A duration in milliseconds as h:mm:ss, with milliseconds when it has some. */
    public static String formatDuration(long durationMs) {
        long ms = Math.abs(durationMs);
        long hours = ms / 3_600_000L;
        long minutes = (ms / 60_000L) % 60;
        long seconds = (ms / 1000L) % 60;
        long millis = ms % 1000L;
        String text = millis == 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d:%02d.%03d", hours, minutes, seconds, millis);
        return durationMs < 0 ? "-" + text : text;
    }

    /** The largest time unit a duration is a whole multiple of (milliseconds for zero). */
    public static TimeUnit2 unitFor(long durationMs) {
        TimeUnit2 best = TimeUnit2.MILLISECONDS;
        if (durationMs == 0) {
            return best;
        }
        for (TimeUnit2 unit : TimeUnit2.values()) {
            if (durationMs % unit.getMillis() == 0) {
                best = unit;
            }
        }
        return best;
    }
}
