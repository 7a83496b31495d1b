package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

/** Colours the dockable's scan by colour (or not) as its colour action is checked, unless the dockable updates it. */
class ColorSelectionListener implements SelectableDockActionListener {

    private final ModelDockable dockable;

    ColorSelectionListener(ModelDockable dockable) {
        this.dockable = dockable;
    }

    @Override
    public void selectedChanged(bibliothek.gui.dock.action.SelectableDockAction action, Set<Dockable> dockables) {
        if (!dockable.updating && dockable.hasModel()) {
            dockable.setColorSelected(((SimpleSelectableAction) action).isSelected());
        }
    }
}
