package unnamed;

import java.util.List;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * The buttons in the title of the book window's page sheet: go to the previous or next page, and mark or unmark
 * the current page (marked pages can be written out from the page list).
 */
class LayoutActionGuard implements ActionGuard {
    final SheetDockable sheet;
    final BookLoader book;
    /** Whether a page shown by these buttons is fitted to its hotspot (the loader's auto crop). */
    final boolean autoCrop;
    private final DefaultDockActionSource source;

    LayoutActionGuard(SheetDockable sheet, BookLoader book, boolean autoCrop) {
        this.sheet = sheet;
        this.book = book;
        this.autoCrop = autoCrop;
        SimpleButtonAction previous = new SimpleButtonAction();
        previous.setText("<");
        previous.addActionListener(e -> step(-1));
        SimpleButtonAction next = new SimpleButtonAction();
        next.setText(">");
        next.addActionListener(e -> step(1));
        SimpleButtonAction mark = new SimpleButtonAction();
        mark.setText("Mark");
        mark.addActionListener(e -> toggleMark());
        source = new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT), previous, next, mark);
    }

    /** Shows the page {@code delta} places from the current one, if there is one. */
    void step(int delta) {
        List<MapPage> pages = book.pages;
        if (pages == null || pages.isEmpty()) {
            return;
        }
        int index = pages.indexOf(book.currentPage) + delta;
        if (index >= 0 && index < pages.size()) {
            book.showPage(pages.get(index), autoCrop);
        }
    }

    void toggleMark() {
        if (book.currentPage != null) {
            book.currentPage.marked = !book.currentPage.marked;
        }
    }

    @Override
    public boolean react(Dockable dockable) {
        return dockable == sheet;
    }

    @Override
    public DockActionSource getSource(Dockable dockable) {
        return source;
    }
}
