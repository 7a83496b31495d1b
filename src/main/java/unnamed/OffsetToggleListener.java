package unnamed;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Enables the crop box fields of the scan window while its crop box check box is ticked. */
class OffsetToggleListener implements ChangeListener {

    private final MainFrame5 frame;

    OffsetToggleListener(MainFrame5 frame) {
        this.frame = frame;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (frame.offsetPanel != null) {
            frame.setEnabledRecursive(frame.offsetPanel, ((AbstractButton) e.getSource()).isSelected());
        }
    }
}
