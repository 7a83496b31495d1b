package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The message frame's button closes the frame. */
class MessageFrameButtonListener implements ActionListener {
    final MessageFrame frame;

    MessageFrameButtonListener(MessageFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.dispose();
    }
}
