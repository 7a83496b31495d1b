package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Removes the element selected in the element browser from its tabs, once the user confirms. */
class DeleteAction extends AbstractAction {

    private final MainFrame2 frame;

    DeleteAction(MainFrame2 frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ElementInfo element = frame.getSelectedElement();
        if (element == null) {
            return;
        }
        int answer = JOptionPane.showConfirmDialog(frame, "Remove " + element.getDisplayName() + "?",
                frame.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        for (ElementGroup group : ViewConfig.entries) {
            if (group != null) {
                group.remove(element);
            }
        }
        ElementRegistry.getInstance().remove(element);
        ViewConfig.markIndexDirty();
        frame.refreshViewers();
        frame.repaint();
    }
}
