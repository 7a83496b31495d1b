package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import geometry.Point3;

/** A panel showing one page image, fitted to the panel, with the hot spots placed on it. */
public class InfoPanel extends JPanel {
    private static int[] flags;
    private static final int SPOT_RADIUS = 6;

    private final Component owner;
    private BufferedImage image;
    private final List<Hotspot> hotspots = new ArrayList<>();
    private final List<ImageCallback> callbacks = new CopyOnWriteArrayList<>();
    private BookLoader bookLoader;
    private MapEditor editor;

    public InfoPanel(Component owner, String title, String tooltip) {
        this.owner = owner;
        setBorder(BorderFactory.createTitledBorder(title == null ? "" : title));
        setToolTipText(tooltip);
        setBackground(Color.DARK_GRAY);
    }

    /** Shared display flags of the image panels: none are set (null) on a normal run. */
    public static int[] getFlags() {
        return flags;
    }

    public void setBookLoader(BookLoader loader) { this.bookLoader = loader; }
    public void setEditor(MapEditor editor) { this.editor = editor; }
    public MapEditor getEditor() { return editor; }
    public BufferedImage getImage() { return image; }

    public void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    public void clearHotspots() {
        hotspots.clear();
        repaint();
    }

    /** Adds a hot spot; {@code notify}: the image callbacks are told. */
    public void addHotspot(Hotspot spot, boolean notify) {
        if (spot == null) {
            return;
        }
        hotspots.add(spot);
        if (notify) {
            for (ImageCallback cb : callbacks) {
                cb.accept(spot);
            }
        }
        repaint();
    }

    /** Puts the spot at place {@code index} (replacing the one there). */
    public void setHotspot(int index, Hotspot spot, boolean notify) {
        while (hotspots.size() <= index) {
            hotspots.add(null);
        }
        hotspots.set(index, spot);
        if (notify && spot != null) {
            for (ImageCallback cb : callbacks) {
                cb.accept(spot);
            }
        }
        repaint();
    }

    public void showHotspot(int index, Hotspot spot, boolean notify) {
        setHotspot(index, spot, notify);
    }

    public void addImageCallback(ImageCallback cb) { callbacks.add(cb); }
    public void removeImageCallback(ImageCallback cb) { callbacks.remove(cb); }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            int w = getWidth() - 8;
            int h = getHeight() - 8;
            double scale = Math.min(w / (double) image.getWidth(), h / (double) image.getHeight());
            int dw = (int) (image.getWidth() * scale);
            int dh = (int) (image.getHeight() * scale);
            int x0 = (getWidth() - dw) / 2;
            int y0 = (getHeight() - dh) / 2;
            g2.drawImage(image, x0, y0, dw, dh, null);
            g2.setColor(Color.RED);
            g2.setStroke(new BasicStroke(2f));
            for (Hotspot spot : hotspots) {
                Point3 p = spot == null ? null : spot.getPoint();
                if (p != null) {
                    int px = x0 + (int) (p.x * scale);
                    int py = y0 + (int) (p.y * scale);
                    g2.drawOval(px - SPOT_RADIUS, py - SPOT_RADIUS, 2 * SPOT_RADIUS, 2 * SPOT_RADIUS);
                }
            }
        } finally {
            g2.dispose();
        }
    }
}
