package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Shows the mask of an image (the pixels an export covers), scaled to the view's size with its proportions kept.
 */
public class MaskView extends JComponent {

    private static final long serialVersionUID = 1L;

    private transient BufferedImage mask;

    public MaskView() {
        setPreferredSize(new Dimension(256, 128));
    }

    /** Shows a new mask (null: none); the view is painted again. */
    public void update(BufferedImage newMask) {
        mask = newMask;
        if (SwingUtilities.isEventDispatchThread()) {
            repaint();
        } else {
            SwingUtilities.invokeLater(this::repaint);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        BufferedImage m = mask;
        if (m == null || m.getWidth() == 0 || m.getHeight() == 0) {
            return;
        }
        double scale = Math.min((double) getWidth() / m.getWidth(), (double) getHeight() / m.getHeight());
        int w = (int) Math.round(m.getWidth() * scale);
        int h = (int) Math.round(m.getHeight() * scale);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2.drawImage(m, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
        } finally {
            g2.dispose();
        }
    }
}
