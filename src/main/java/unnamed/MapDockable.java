package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/** The dockable list of the pages of a book: shows the book's page table and is titled by the book's file. */
class MapDockable extends DefaultDockable {
    private final Path path;
    final BookLoader book;
    private SortableTreeTable treeTable;

    MapDockable(Path path, Icon icon, BookLoader book) {
        super(path == null ? "" : path.toString());
        this.path = path;
        this.book = book;
        if (icon != null) {
            setTitleIcon(icon);
        }
        getContentPane().setLayout(new BorderLayout());
    }

    Path getPath() {
        return path;
    }

    SortableTreeTable getTreeTable() {
        return treeTable;
    }

    /** Shows {@code table} (the book's pages) in the dockable. */
    void setTreeTable(SortableTreeTable table) {
        this.treeTable = table;
        getContentPane().removeAll();
        if (table != null) {
            getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        }
        if (book != null && book.filePath != null) {
            setTitleText(new java.io.File(book.filePath).getName());
        }
        getContentPane().revalidate();
    }
}
