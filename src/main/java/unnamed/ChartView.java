package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Draws how the views map the grey levels of a scan (0..255) to screen brightness with the current colour range
 * and contrast settings.
 */
public class ChartView extends JPanel {
    private static final long serialVersionUID = 1L;

    public ChartView() {
        setPreferredSize(new Dimension(300, 200));
        setBackground(Color.WHITE);
    }

    /** Brightness (0..1) shown for the grey level (0..255). */
    static double map(int level) {
        int min = GameSettings.colorMin;
        int max = Math.max(min + 1, GameSettings.colorMax);
        double t = Math.max(0, Math.min(1, (level - min) / (double) (max - min)));
        double gain = Math.max(0.01, GameSettings.volumeB);
        return Math.max(0, Math.min(1, Math.pow(t, 1.0 / gain)));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth() - 20;
        int h = getHeight() - 20;
        g2.setColor(Color.LIGHT_GRAY);
        g2.drawRect(10, 10, w, h);
        g2.setColor(Color.BLUE);
        int px = 10;
        int py = 10 + h - (int) (map(0) * h);
        for (int level = 1; level < 256; level++) {
            int x = 10 + level * w / 255;
            int y = 10 + h - (int) (map(level) * h);
            g2.drawLine(px, py, x, y);
            px = x;
            py = y;
        }
    }
}
