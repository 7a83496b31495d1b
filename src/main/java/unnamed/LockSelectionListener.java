package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

/** Locks or unlocks the dockable's engine as its lock action is checked, unless the dockable updates it. */
class LockSelectionListener implements SelectableDockActionListener {

    private final ModelDockable dockable;

    LockSelectionListener(ModelDockable dockable) {
        this.dockable = dockable;
    }

    @Override
    public void selectedChanged(bibliothek.gui.dock.action.SelectableDockAction action, Set<Dockable> dockables) {
        if (!dockable.updating && dockable.hasModel()) {
            dockable.setLocked(((SimpleSelectableAction) action).isSelected());
        }
    }
}
