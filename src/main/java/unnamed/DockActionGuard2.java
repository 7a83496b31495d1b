package unnamed;

import java.util.List;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Gives the page browser sheet of the map window two buttons in its title: show the previous and the next
 * page of the map.
 */
class DockActionGuard2 implements ActionGuard {
    final SheetDockable browser;
    final MapEditor editor;
    private final DefaultDockActionSource source;

    DockActionGuard2(SheetDockable browser, MapEditor editor) {
        this.browser = browser;
        this.editor = editor;
        SimpleButtonAction previous = new SimpleButtonAction();
        previous.setText("<");
        previous.setTooltip("Previous page");
        previous.addActionListener(e -> step(-1));
        SimpleButtonAction next = new SimpleButtonAction();
        next.setText(">");
        next.setTooltip("Next page");
        next.addActionListener(e -> step(1));
        source = new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT), previous, next);
    }

    /** Shows the page {@code delta} places from the current one, if there is one. */
    void step(int delta) {
        List<MapPage> pages = editor.pages;
        if (pages == null || pages.isEmpty()) {
            return;
        }
        int index = pages.indexOf(editor.currentPage) + delta;
        if (index >= 0 && index < pages.size()) {
            editor.displayPage(pages.get(index), false);
        }
    }

    @Override
    public boolean react(Dockable dockable) {
        return dockable == browser;
    }

    @Override
    public DockActionSource getSource(Dockable dockable) {
        return source;
    }
}
