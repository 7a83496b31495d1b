package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Links a record window to its project's models while it has the focus, so that it follows their changes. */
class RecordFocusLinker implements WindowFocusListener {

    final RecordFrame owner;

    RecordFocusLinker(RecordFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        if (owner.getDataModel() != null) {
            owner.getDataModel().linkModel(owner);
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (owner.getDataModel() != null) {
            owner.getDataModel().unlinkModel(owner);
        }
    }
}
