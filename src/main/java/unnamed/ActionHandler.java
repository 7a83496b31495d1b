package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * Sends a button's action to its window: calls the owner's public no-argument method named by the
 * action command of the event (or by the name given here, when not empty). Made with the owner alone, it is
 * the window's close button: it closes the button's window as the window's close box does.
 */
public class ActionHandler implements ActionListener {

    private final Object owner;
    private final String methodName;
    private final boolean closes;

    public ActionHandler(Object owner) {
        this(owner, "", true);
    }

    public ActionHandler(Object owner, String methodName) {
        this(owner, methodName, false);
    }

    private ActionHandler(Object owner, String methodName, boolean closes) {
        this.owner = owner;
        this.methodName = methodName;
        this.closes = closes;
    }

    public Object getOwner() {
        return owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (closes) {
            Window w = e.getSource() instanceof Component ? SwingUtilities.getWindowAncestor((Component) e.getSource()) : null;
            if (w != null) w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            return;
        }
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
