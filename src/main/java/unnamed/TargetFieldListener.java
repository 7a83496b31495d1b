package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * When the target folder field of the scan window changes, checks the space on the output and target drives (see
 * {@link MainFrame5#validatePaths()}).
 */
class TargetFieldListener implements DocumentListener {

    private final MainFrame5 frame;

    TargetFieldListener(MainFrame5 frame) {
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
