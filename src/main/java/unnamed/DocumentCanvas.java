package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The component that shows a {@link OpenDocument}: once initialised it repaints whenever the document's view
 * changes and draws the document's title and subtitle; a locked document is drawn greyed.
 */
public class DocumentCanvas extends JPanel {

    private static final long serialVersionUID = 1L;

    private final OpenDocument document;
    private boolean initialized;

    public DocumentCanvas(OpenDocument document) {
        this.document = document;
    }

    /** Ties the canvas to its document: a change of the document's view repaints it. Runs once. */
    public void initialize() {
        if (initialized) return;
        initialized = true;
        setOpaque(true);
        setBackground(Color.WHITE);
        document.onViewChanged(this::repaint);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(document.isLocked() ? Color.GRAY : Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        int y = fm.getAscent() + 4;
        g.drawString(document.getTitle(), 4, y);
        g.drawString(document.getSubtitle(), 4, y + fm.getHeight());
    }
}
