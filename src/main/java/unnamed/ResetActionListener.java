package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The reset button of the file checker window: empties the file table and resets the window's state. */
class ResetActionListener implements ActionListener {
    private final Me frame;

    ResetActionListener(Me frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.recordTable.clearAll();
        frame.resetState();
    }
}
