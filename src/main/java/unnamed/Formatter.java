package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;

import geometry.Matrix42;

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
    public static MillisTimeUnit unitFor(long durationMs) {
        MillisTimeUnit best = MillisTimeUnit.MILLISECONDS;
        if (durationMs == 0) {
            return best;
        }
        for (MillisTimeUnit unit : MillisTimeUnit.values()) {
            if (durationMs % unit.getMillis() == 0) {
                best = unit;
            }
        }
        return best;
    }

    /**
     * Adds a position row to a panel laid out in cells (MigLayout): the title in the first column, then the x/y/z
     * fields filled from the matrix's translation (empty without a matrix) and the unit. An offset row's labels show
     * the position it is an offset of ({@link ButtonRow#link}); a plain row's labels name the axes. {@code row}
     * gives the row of the panel and is moved on by one.
     */
    public static ButtonRow createButtonRow(JPanel panel, String title, String unit, Matrix42 matrix, AtomicInteger row,
            boolean offset) {
        ButtonRow buttons = new ButtonRow();
        buttons.matrix = matrix;
        if (matrix != null) {
            buttons.xField.setText(format(matrix.m03));
            buttons.yField.setText(format(matrix.m13));
            buttons.zField.setText(format(matrix.m23));
        }
        if (!offset) {
            buttons.xLabel.setText("x");
            buttons.yLabel.setText("y");
            buttons.zLabel.setText("z");
        }
        int r = row.getAndIncrement();
        panel.add(new JLabel(title), "cell 0 " + r);
        panel.add(buttons.getPanel(), "cell 1 " + r + ",growx");
        if (unit != null && !unit.isEmpty()) {
            panel.add(new JLabel(unit), "cell 2 " + r);
        }
        return buttons;
    }

    /**
     * Adds the fields of a joint's angle limit to a panel laid out in cells (MigLayout), in the given row: the check
     * box (named {@code label}, set to {@code enabled}), the lowest and highest angle (starting as {@code min} and
     * {@code max}) and the unit.
     */
    public static AngleLimitFields createLimitFields(JPanel panel, String label, int row, String min, String max,
            String unit, boolean enabled, boolean editable) {
        AngleLimitFields fields = new AngleLimitFields(label, unit);
        fields.enabledBox.setSelected(enabled);
        fields.minField.setText(min);
        fields.maxField.setText(max);
        fields.setEditable(editable);
        panel.add(fields.enabledBox, "cell 0 " + row);
        panel.add(fields.minField, "cell 1 " + row);
        panel.add(fields.maxField, "cell 2 " + row);
        panel.add(fields.unitLabel, "cell 3 " + row);
        return fields;
    }

    /** Shows the limit in the fields (empty fields for no limit). */
    public static void showLimit(AngleLimit limit, AngleLimitFields fields) {
        if (fields == null) {
            return;
        }
        fields.enabledBox.setSelected(limit != null && limit.isEnabled());
        fields.minField.setText(limit == null ? "" : format(limit.getMin()));
        fields.maxField.setText(limit == null ? "" : format(limit.getMax()));
    }

    /** Sets the limit from the fields; an empty or unreadable angle keeps the limit's old one. */
    public static void readLimit(AngleLimitFields fields, AngleLimit limit) {
        if (fields == null || limit == null) {
            return;
        }
        double min = parse(fields.minField.getText(), limit.getMin());
        double max = parse(fields.maxField.getText(), limit.getMax());
        limit.set(fields.enabledBox.isSelected(), min, max);
    }

    private static double parse(String text, double otherwise) {
        if (text == null || text.isBlank()) {
            return otherwise;
        }
        try {
            return java.text.NumberFormat.getInstance(Locale.getDefault()).parse(text.trim()).doubleValue();
        } catch (java.text.ParseException e) {
            return otherwise;
        }
    }
}
