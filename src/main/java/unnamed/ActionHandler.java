package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

/**
 * Sends a button's action to its window: calls the owner's public no-argument method named by the
 * action command of the event (or by the name given here, when not empty).
 */
public class ActionHandler implements ActionListener {

    private final Object owner;
    private final String methodName;

    public ActionHandler(Object owner) {
        this(owner, "");
    }

    public ActionHandler(Object owner, String methodName) {
        this.owner = owner;
        this.methodName = methodName;
    }

    public Object getOwner() {
        return owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String name = methodName != null && !methodName.isEmpty() ? methodName : e.getActionCommand();
        if (owner == null || name == null || name.isEmpty()) return;
        try {
            Method m = owner.getClass().getMethod(name);
            m.invoke(owner);
        } catch (NoSuchMethodException ex) {
            Log.logger.debug("no action " + name + " on " + owner.getClass().getSimpleName());
        } catch (ReflectiveOperationException ex) {
            Log.logger.error("action " + name + " failed", ex);
        }
    }
}
