package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A line graph of a growing series of values (for example elapsed times), redrawn as values arrive. */
public class GraphPanel extends JPanel {
    private static final int ROW_HEIGHT = 20;
    private static final int MIN_HEIGHT = 120;

    private final Component owner;
    private final Object model;
    private final List<Long> values = new ArrayList<>();
    private JScrollPane scrollPane;

    public GraphPanel(Component owner) {
        this(owner, null);
    }

    public GraphPanel(Component owner, Object model) {
        this.owner = owner;
        this.model = model;
        setBackground(Color.WHITE);
    }

    public Object getModel() {
        return model;
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /** The height the graph needs: one row per ten values, at least a minimum. */
    public int computeHeight() {
        return Math.max(MIN_HEIGHT, (values.size() / 10 + 1) * ROW_HEIGHT);
    }

    public synchronized void addValue(long value) {
        values.add(value);
        repaint();
        if (scrollPane != null) {
            scrollPane.revalidate();
        }
    }

    public synchronized List<Long> getValues() {
        return new ArrayList<>(values);
    }

    @Override
    protected synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        int n = values.size();
        if (n == 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            long max = 1;
            for (long v : values) {
                max = Math.max(max, v);
            }
            int w = getWidth() - 10;
            int h = getHeight() - 10;
            g2.setColor(Color.LIGHT_GRAY);
            g2.drawLine(5, h + 5, w + 5, h + 5);
            g2.setColor(getForeground() == null ? Color.BLUE : Color.BLUE.darker());
            int px = 5;
            int py = h + 5 - (int) (values.get(0) * h / max);
            for (int i = 1; i < n; i++) {
                int x = 5 + (int) ((long) i * w / Math.max(1, n - 1));
                int y = h + 5 - (int) (values.get(i) * h / max);
                g2.drawLine(px, py, x, y);
                px = x;
                py = y;
            }
        } finally {
            g2.dispose();
        }
    }
}
