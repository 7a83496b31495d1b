package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shares an object with the group (the application hears {@link PovEvent#GROUP_SHARED}); only when sharing is on for it. */
public class ShareAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final JointObject object;

    public ShareAction(String name, JointObject object) {
        super(name);
        this.object = object;
        setEnabled(object != null && object.isSharingEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (object == null || !object.isSharingEnabled()) {
            Log.logger.warn("sharing is not enabled for " + (object == null ? "nothing" : object.getName()));
            return;
        }
        App app = App.getInstance();
        if (app == null) {
            Log.logger.warn("no application to share " + object.getName() + " with");
            return;
        }
        app.dispatch(PovEvent.GROUP_SHARED, object);
    }
}
