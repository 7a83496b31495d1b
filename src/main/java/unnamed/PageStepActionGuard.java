package unnamed;

import java.util.List;

import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Gives the page browser sheet of the map window two buttons in its title: show the previous and the next
 * page of the map.
 */
class PageStepActionGuard extends TitleButtonGuard {
    final SheetDockable browser;
    final MapEditor editor;

    PageStepActionGuard(SheetDockable browser, MapEditor editor) {
        super(browser);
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
        addButtons(previous, next);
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
}
