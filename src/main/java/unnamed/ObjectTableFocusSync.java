package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Links the object table window to its project's models while it has the focus, so that it follows their changes. */
class ObjectTableFocusSync implements WindowFocusListener {

    final ObjectTableFrame owner;
    private final HouseholdController project;

    ObjectTableFocusSync(ObjectTableFrame owner, HouseholdController project) {
        this.owner = owner;
        this.project = project;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        if (project != null) {
            project.linkModel(owner);
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (project != null) {
            project.unlinkModel(owner);
        }
    }
}
