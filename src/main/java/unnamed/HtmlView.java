package unnamed;

import java.awt.Rectangle;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;

/**
 * The page view of an {@link HtmlPagePanel}: shows the HTML page of the current node, read only. A link to a local
 * file opens that page in the panel; other links are logged.
 */
public class HtmlView extends JEditorPane {

    private static final long serialVersionUID = 1L;

    private final transient HtmlPagePanel panel;

    public HtmlView(HtmlPagePanel panel) {
        this.panel = panel;
        setContentType("text/html");
        setEditable(false);
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                follow(e.getURL());
            }
        });
    }

    public HtmlPagePanel getPanel() {
        return panel;
    }

    private void follow(URL url) {
        if (url == null) {
            return;
        }
        if ("file".equals(url.getProtocol())) {
            try {
                panel.openPage(new File(url.toURI()).toPath());
                return;
            } catch (URISyntaxException | IllegalArgumentException e) {
                Log.logger.warn("cannot open " + url + ": " + e.getMessage());
            }
        }
        Log.logger.info("link not followed: " + url);
    }

    /** Scrolls to the text position (a negative one: the top of the page). */
    public void scrollTo(int position) {
        if (position < 0 || getDocument().getLength() == 0) {
            scrollRectToVisible(new Rectangle(0, 0, 1, 1));
            return;
        }
        try {
            Rectangle r = modelToView2D(Math.min(position, getDocument().getLength())).getBounds();
            scrollRectToVisible(r);
        } catch (BadLocationException e) {
            Log.logger.debug("no position " + position + " in the page");
        }
    }
}
