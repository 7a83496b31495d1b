package unnamed;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/** A text area that shows a running log; lines may come from any thread. */
public class LogArea extends JTextArea {

    private int lastLineStart = 0;

    public LogArea() {
        setEditable(false);
    }

    /** Adds a line at the end and scrolls to it. */
    public void addLine(String line) {
        write(line, false);
    }

    /**
     * Writes {@code text} (a trailing carriage return or new line is dropped) as a new line, or in place of the last
     * line if {@code replaceLast} (a progress line that is written again and again).
     */
    public void write(String text, boolean replaceLast) {
        String line = text == null ? "" : text.replaceAll("[\\r\\n]+$", "");
        if (SwingUtilities.isEventDispatchThread()) {
            writeNow(line, replaceLast);
        } else {
            SwingUtilities.invokeLater(() -> writeNow(line, replaceLast));
        }
    }

    private void writeNow(String line, boolean replaceLast) {
        int end = getDocument().getLength();
        if (replaceLast && lastLineStart <= end) {
            try {
                getDocument().remove(lastLineStart, end - lastLineStart);
            } catch (BadLocationException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        lastLineStart = getDocument().getLength();
        append(line + "\n");
        setCaretPosition(getDocument().getLength());
    }
}
