package unnamed;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import imaging.Bitmap;
import imaging.ImageFactory;

/**
 * Draws a file of the thumbnail window as its cached thumbnail with the file name; a file with no thumbnail yet
 * is shown by name while its thumbnail is loaded in the background.
 */
class ThumbnailRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final MainWindow2 window;

    ThumbnailRenderer(MainWindow2 window) {
        this.window = window;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        File file = (File) value;
        label.setText(file.getName());
        label.setVerticalTextPosition(JLabel.BOTTOM);
        label.setHorizontalTextPosition(JLabel.CENTER);
        Bitmap frame = ImageFactory.instance.create(file);
        BufferedImage thumb = MainWindow2.imageCache.get(frame.toString());
        if (thumb != null) {
            label.setIcon(new ImageIcon(thumb));
        } else {
            label.setIcon(null);
            CompletableFuture.runAsync(() -> {
                window.loadThumbnail(frame, index);
                window.scheduleRefresh();
            });
        }
        return label;
    }
}
