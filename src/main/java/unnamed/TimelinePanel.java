package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The main window's timeline: one row per household of the controller, along a time axis from {@link #rangeStart}
 * to {@link #rangeEnd} hours after {@link #baseTime}, with a cursor at the current time.
 */
public class TimelinePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    static final int HEADER_HEIGHT = 30;
    static final int ROW_HEIGHT = 24;

    /** The shown range, in hours after the base time. */
    public static double rangeStart = 0;
    public static double rangeEnd = 24;
    /** The start of the timeline (milliseconds since 1970). */
    public static long baseTime = System.currentTimeMillis();
    /** Pixels per hour at zoom 1 are the width over the range; zoom multiplies them. */
    public static double zoom = 1;
    /** Hours the range is moved by. */
    public static double offset = 0;
    /** Hours between two ticks of the axis. */
    public static double step = 1;

    private final MainWindow window;
    private final Calendar cursorTime = Calendar.getInstance();
    private JScrollPane scrollPane;

    public TimelinePanel(MainWindow window) {
        this.window = window;
        setBackground(Color.WHITE);
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /** The time the cursor stands at; set it and repaint to move the cursor. */
    public Calendar getCursorTime() {
        return cursorTime;
    }

    private List<Household> rows() {
        HouseholdController controller = window == null ? null : window.getController();
        return controller == null ? java.util.Collections.emptyList() : controller.getHouseholds();
    }

    /** The height all rows need (header plus one row per household), at least the visible height. */
    public int computeHeight() {
        int height = HEADER_HEIGHT + rows().size() * ROW_HEIGHT;
        if (scrollPane != null) {
            height = Math.max(height, scrollPane.getViewport().getHeight());
        }
        return height;
    }

    /** The x position of a time (milliseconds) on the axis. */
    int toX(long millis) {
        double hours = (millis - baseTime) / 3_600_000.0 - offset;
        double span = Math.max(1e-9, rangeEnd - rangeStart);
        return (int) Math.round((hours - rangeStart) / span * getWidth() * zoom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(Color.GRAY);
            g2.drawLine(0, HEADER_HEIGHT - 1, getWidth(), HEADER_HEIGHT - 1);
            double tick = step > 0 ? step : 1;
            for (double h = rangeStart; h <= rangeEnd; h += tick) {
                int x = toX(baseTime + (long) ((h + offset) * 3_600_000));
                g2.drawLine(x, HEADER_HEIGHT - 6, x, HEADER_HEIGHT - 1);
                g2.drawString(String.format("%.0f", h), x + 2, HEADER_HEIGHT - 8);
            }
            int y = HEADER_HEIGHT;
            for (Household household : rows()) {
                g2.setColor(Color.DARK_GRAY);
                g2.drawString(String.valueOf(household.getName()), 4, y + ROW_HEIGHT - 8);
                g2.setColor(Color.LIGHT_GRAY);
                g2.drawLine(0, y + ROW_HEIGHT - 1, getWidth(), y + ROW_HEIGHT - 1);
                y += ROW_HEIGHT;
            }
            int cursor = toX(cursorTime.getTimeInMillis());
            g2.setColor(Color.RED);
            g2.drawLine(cursor, 0, cursor, getHeight());
        } finally {
            g2.dispose();
        }
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(100, HEADER_HEIGHT);
    }
}
