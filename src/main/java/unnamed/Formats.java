package unnamed;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Locale;

/** The program's display formats: the locale for texts and for numbers, times and colours. */
public final class Formats {
    private static volatile Locale locale = Locale.getDefault();
    private static volatile Locale numberLocale = Locale.getDefault();
    private static final java.beans.PropertyChangeSupport listeners = new java.beans.PropertyChangeSupport(Formats.class);

    private Formats() {
    }

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(Locale value) {
        Locale old = locale;
        locale = value == null ? Locale.getDefault() : value;
        listeners.firePropertyChange("locale", old, locale);
    }

    /** Tells the listener when a locale changes ("locale", "numberLocale"). */
    public static void addListener(java.beans.PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    /** Tells {@code observer} when {@code observable} changes (a kind's display unit, see {@link Quantity.Kind}). */
    @SuppressWarnings("deprecation")
    public static void addObserver(java.util.Observer observer, java.util.Observable observable) {
        observable.addObserver(observer);
    }

    /**
     * Reads a value typed for {@code kind}: a length ("12.5", "12,5 cm", "3 ft") in metres, an angle ("30", "30°",
     * "0.5 rad") in degrees. Null when the text holds no number.
     */
    public static Measure<?> parse(String text, Quantity.Kind kind) {
        if (kind == Quantity.ANGLE) {
            return AngleUnit.DEGREE.parse(text, true);
        }
        Double metres = LengthUnit.parse(text);
        return metres == null ? null : new Measure<>(LengthUnit.METRE, metres);
    }

    public static Locale getNumberLocale() {
        return numberLocale;
    }

    public static void setNumberLocale(Locale value) {
        Locale old = numberLocale;
        numberLocale = value == null ? Locale.getDefault() : value;
        listeners.firePropertyChange("numberLocale", old, numberLocale);
    }

    /** A number in the number locale, with up to three decimals. */
    public static String format(double value) {
        NumberFormat nf = NumberFormat.getNumberInstance(numberLocale);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(3);
        return nf.format(value);
    }

    public static String format(Number value) {
        return value == null ? "" : (isInteger(value) ? String.valueOf(value.longValue()) : format(value.doubleValue()));
    }

    /** A duration in milliseconds as hh:mm:ss. */
    public static String formatTime(long millis) {
        long s = Math.abs(millis) / 1000L;
        String text = String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        return millis < 0 ? "-" + text : text;
    }

    /** A colour as #rrggbb (with alpha, #aarrggbb, when not opaque). */
    public static String formatColor(Color color) {
        if (color == null) {
            return "";
        }
        return color.getAlpha() == 255
                ? String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue())
                : String.format("#%02x%02x%02x%02x", color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /** True when the number has no fractional part. */
    public static boolean isInteger(Number number) {
        if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte
                || number instanceof BigInteger) {
            return true;
        }
        if (number instanceof BigDecimal) {
            return ((BigDecimal) number).stripTrailingZeros().scale() <= 0;
        }
        double d = number.doubleValue();
        return !Double.isInfinite(d) && d == Math.rint(d);
    }
}
