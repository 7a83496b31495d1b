package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

/**
 * Opens a link of the about dialog in the browser when clicked, passing the product name and version as the
 * query parameters; shows a hand cursor over the link.
 */
class UpperLinkListener extends MouseAdapter {
    final AboutDialog dialog;
    final String url;

    UpperLinkListener(AboutDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            AboutDialog.openBrowserUrl(url, BuildInfo.getName(), BuildInfo.getSummary());
        } catch (IOException | URISyntaxException ex) {
            Log.logger.error(ex.getMessage());
            JOptionPane.showMessageDialog(dialog, url, ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }
}
