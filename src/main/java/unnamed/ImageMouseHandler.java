package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import geometry.Point2;

/**
 * Clicks on the panorama of the scan import dialog: the column clicked gives the orientation (the image spans the full
 * turn from left to right; its middle is half a turn) and the marker moves there.
 */
class ImageMouseHandler extends MouseAdapter {

    private final ScanImportDialog dialog;
    private final BufferedImage image;

    ImageMouseHandler(ScanImportDialog dialog, BufferedImage image) {
        this.dialog = dialog;
        this.image = image;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Component panel = e.getComponent();
        if (panel.getWidth() <= 0 || panel.getHeight() <= 0) {
            return;
        }
        double x = e.getX() * (double) image.getWidth() / panel.getWidth();
        double y = e.getY() * (double) image.getHeight() / panel.getHeight();
        dialog.angle = 2 * Math.PI * x / image.getWidth();
        if (dialog.overlay != null) {
            dialog.overlay.setPosition(new Point2(x, y));
        }
        panel.repaint();
        dialog.updateApplyEnabled();
    }
}
