package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The fit check of an image panel: turns smooth scaling of the shown image on or off. */
class ShowToggleListener implements SelectableDockActionListener {
    private final ImageViewDockable panel;

    ShowToggleListener(ImageViewDockable panel) {
        this.panel = panel;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!panel.updating) {
            panel.setMode(!panel.fitAction.isSelected());
        }
    }
}
