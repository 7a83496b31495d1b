package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

/** Shows or hides the dockable's engine as its visible action is checked, unless the dockable updates it. */
class VisibleSelectionListener implements SelectableDockActionListener {

    private final ModelDockable dockable;

    VisibleSelectionListener(ModelDockable dockable) {
        this.dockable = dockable;
    }

    @Override
    public void selectedChanged(bibliothek.gui.dock.action.SelectableDockAction action, Set<Dockable> dockables) {
        if (!dockable.updating && dockable.hasModel()) {
            dockable.setHidden(!((SimpleSelectableAction) action).isSelected());
        }
    }
}
