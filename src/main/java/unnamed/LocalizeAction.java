package unnamed;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Locates the target of the row whose button was pressed in the view ({@link Localizable#localize()}); the target is
 * the one the row's component keeps ({@link ValueRow#TARGET_KEY}).
 */
public class LocalizeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** @param owner the panel provider the action belongs to (the target comes from the pressed row instead) */
    public LocalizeAction(Object owner, String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object target = targetOf(e.getSource());
        if (target instanceof Localizable) {
            ((Localizable) target).localize();
        } else {
            Log.logger.debug("cannot locate " + target);
        }
    }

    /** The target kept by the source component or the nearest panel around it that keeps one. */
    static Object targetOf(Object source) {
        if (!(source instanceof JComponent)) {
            return null;
        }
        for (Container c = (JComponent) source; c instanceof JComponent; c = c.getParent()) {
            Object target = ((JComponent) c).getClientProperty(ValueRow.TARGET_KEY);
            if (target != null) {
                return target;
            }
        }
        return null;
    }
}
