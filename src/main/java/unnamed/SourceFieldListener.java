package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * When the scan folder field of the scan window changes, scans the folder and fills in the output and target paths
 * (see {@link MainFrame5#loadSourceFile()}).
 */
class SourceFieldListener implements DocumentListener {

    private final MainFrame5 frame;

    SourceFieldListener(MainFrame5 frame) {
        this.frame = frame;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        frame.loadSourceFile();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        frame.loadSourceFile();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        frame.loadSourceFile();
    }
}
