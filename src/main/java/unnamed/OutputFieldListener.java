package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * When the output folder field of the scan window changes, checks the space on the output and target drives (see
 * {@link MainFrame5#validatePaths()}).
 */
class OutputFieldListener implements DocumentListener {

    private final MainFrame5 frame;

    OutputFieldListener(MainFrame5 frame) {
        this.frame = frame;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        frame.validatePaths();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        frame.validatePaths();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        frame.validatePaths();
    }
}
