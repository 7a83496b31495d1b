package unnamed;

import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An {@link ActionHandler} that also hears value changes: when the value of a field changes it calls the
 * owner's public no-argument method of the given name, or, with no name, the owner's first public
 * no-argument method whose name starts with "update" (the owner refreshes what depends on the value).
 */
public class ChangeHandler extends ActionHandler implements ChangeListener {

    private final String methodName;

    public ChangeHandler(Object owner) {
        this(owner, "");
    }

    public ChangeHandler(Object owner, String methodName) {
        super(owner, methodName);
        this.methodName = methodName;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Object owner = getOwner();
        if (owner == null) return;
        try {
            Method target = null;
            if (methodName != null && !methodName.isEmpty()) {
                target = owner.getClass().getMethod(methodName);
            } else {
                for (Method m : owner.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && m.getName().startsWith("update")) {
                        target = m;
                        break;
                    }
                }
            }
            if (target != null) target.invoke(owner);
        } catch (ReflectiveOperationException ex) {
            Log.logger.error("change handler of " + owner.getClass().getSimpleName() + " failed", ex);
        }
    }
}
