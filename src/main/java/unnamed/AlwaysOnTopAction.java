package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Pins the element browser above the other windows, or unpins it; its pin button shows the state. */
class AlwaysOnTopAction extends AbstractAction {

    private final MainFrame2 frame;

    AlwaysOnTopAction(MainFrame2 frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean onTop = !frame.isAlwaysOnTop();
        frame.setAlwaysOnTop(onTop);
        if (frame.pinButton != null) {
            frame.pinButton.setSelected(onTop);
        }
    }
}
