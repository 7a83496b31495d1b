package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import b.Project;

/**
 * Keeps the entry table window on the project it was opened for: when the window gets the focus back it takes that
 * project again as its source and repaints, so that it shows the project's current values.
 */
class FocusRefresher implements WindowFocusListener {

    final EntryTableFrame owner;
    private final Project source;

    FocusRefresher(EntryTableFrame owner, Project source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        if (owner.getSource() != source) {
            owner.setSource(source);
        }
        owner.repaint();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
