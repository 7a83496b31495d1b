package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The colour check of an image panel: switches the shown image between colour and grey levels. */
class ColorToggleListener implements SelectableDockActionListener {
    private final ImageViewDockable panel;

    ColorToggleListener(ImageViewDockable panel) {
        this.panel = panel;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!panel.updating) {
            panel.setColorFlag(panel.colorAction.isSelected());
        }
    }
}
