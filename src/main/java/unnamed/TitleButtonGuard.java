package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;

/** Gives one dockable the buttons the subclass adds, at the left of its title. */
abstract class TitleButtonGuard implements ActionGuard {
    private final Dockable target;
    private final DefaultDockActionSource source =
            new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT));

    TitleButtonGuard(Dockable target) {
        this.target = target;
    }

    void addButtons(DockAction... buttons) {
        source.add(buttons);
    }

    @Override
    public boolean react(Dockable dockable) {
        return dockable == target;
    }

    @Override
    public DockActionSource getSource(Dockable dockable) {
        return source;
    }
}
