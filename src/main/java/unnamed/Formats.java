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

    /**
     * Adds a row to a MigLayout panel at the row {@code row} counts: the label with the row's name field, and under
     * it the x/y/z fields of the matrix's translation. What is typed in the fields goes into the row's copy of the
     * matrix ({@code ButtonRow.matrix}); the counter moves past the two lines.
     */
    public static ButtonRow createRow(javax.swing.JPanel panel, String label, String hint, geometry.Matrix42 matrix,
            java.util.concurrent.atomic.AtomicInteger row) {
        ButtonRow states = new ButtonRow(new Messages(label), null, matrix, null, hint);
        states.matrix = new geometry.Matrix42();
        if (matrix != null) {
            states.matrix.set(matrix);
        } else {
            states.matrix.setIdentity();
        }
        states.xField.setText(format(states.matrix.m03));
        states.yField.setText(format(states.matrix.m13));
        states.zField.setText(format(states.matrix.m23));
        javax.swing.event.DocumentListener apply = new javax.swing.event.DocumentListener() {
            @Override public void insertUpdate(javax.swing.event.DocumentEvent e) { readFields(states); }
            @Override public void removeUpdate(javax.swing.event.DocumentEvent e) { readFields(states); }
            @Override public void changedUpdate(javax.swing.event.DocumentEvent e) { readFields(states); }
        };
        states.xField.getDocument().addDocumentListener(apply);
        states.yField.getDocument().addDocumentListener(apply);
        states.zField.getDocument().addDocumentListener(apply);
        if (hint != null) {
            states.textField.setToolTipText(hint);
        }
        javax.swing.JLabel name = new javax.swing.JLabel(states.getLabel().getText());
        panel.add(name, "cell 0 " + row.get());
        panel.add(states.textField, "cell 1 " + row.get() + ",growx");
        row.incrementAndGet();
        panel.add(states.getPanel(), "cell 0 " + row.get() + ",span 2,growx");
        row.incrementAndGet();
        return states;
    }

    /** Puts the numbers of the row's x/y/z fields into the translation of its matrix (a field that is no number is left out). */
    private static void readFields(ButtonRow states) {
        Double x = parseNumber(states.xField.getText());
        Double y = parseNumber(states.yField.getText());
        Double z = parseNumber(states.zField.getText());
        if (x != null) states.matrix.m03 = x;
        if (y != null) states.matrix.m13 = y;
        if (z != null) states.matrix.m23 = z;
    }

    private static Double parseNumber(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return NumberFormat.getNumberInstance(numberLocale).parse(text.trim()).doubleValue();
        } catch (java.text.ParseException e) {
            return null;
        }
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
