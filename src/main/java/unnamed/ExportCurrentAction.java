package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Exports the elements of the open model chosen in the detection dialog (nothing when no model is open). */
class ExportCurrentAction extends AbstractAction {

    private final MainFrame2 frame;
    private final Model model;

    ExportCurrentAction(MainFrame2 frame, String name, Model model) {
        super(name);
        this.frame = frame;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (model == null) {
            JOptionPane.showMessageDialog(frame, "No model is open.", frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        frame.exportSelection();
    }
}
