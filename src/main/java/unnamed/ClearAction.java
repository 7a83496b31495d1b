package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Empties every tab of the element browser, once the user confirms. */
class ClearAction extends AbstractAction {

    private final MainFrame2 frame;

    ClearAction(MainFrame2 frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int answer = JOptionPane.showConfirmDialog(frame, "Remove all elements from the lists?", frame.getTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        for (ElementGroup group : ViewConfig.entries) {
            if (group != null) {
                group.forEach(group::remove);
            }
        }
        ViewConfig.markIndexDirty();
        frame.refreshViewers();
        frame.repaint();
    }
}
