package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Formats and parses dates with a pattern. */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        return date == null ? "" : DateFormats.format(date, pattern);
    }

    /** The date in the text, or null when it does not match the pattern. */
    public static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String now() {
        return DateFormats.stamp();
    }

    public static String currentTime() {
        return format(new Date(), "HH:mm:ss");
    }
}
