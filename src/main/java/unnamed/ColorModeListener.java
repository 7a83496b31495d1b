package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The mode check of an image panel: turns fitting the image to the panel on or off. */
class ColorModeListener implements SelectableDockActionListener {
    private final ImageViewDockable panel;

    ColorModeListener(ImageViewDockable panel) {
        this.panel = panel;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!panel.updating) {
            panel.setFitFlag(panel.modeAction.isSelected());
        }
    }
}
