package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * The buttons in the title of the book's page list: save the book's index, and write the marked pages to a
 * file the user chooses.
 */
class DockActionGuard extends TitleButtonGuard {
    final MapDockable pageList;
    final BookLoader book;

    DockActionGuard(MapDockable pageList, BookLoader book) {
        super(pageList);
        this.pageList = pageList;
        this.book = book;
        SimpleButtonAction save = new SimpleButtonAction();
        save.setText("Save index");
        save.addActionListener(e -> saveIndex());
        SimpleButtonAction export = new SimpleButtonAction();
        export.setText("Write marked pages");
        export.addActionListener(e -> exportMarked());
        addButtons(save, export);
    }

    /** Writes the index of the book next to the book (the path the loader worked out when opening it). */
    void saveIndex() {
        if (book.indexPath != null) {
            book.writeIndex(book.indexPath);
        }
    }

    void exportMarked() {
        JFileChooser chooser = new JFileChooser(book.filePath == null ? null : new File(book.filePath).getParentFile());
        if (chooser.showSaveDialog(pageList.getComponent()) == JFileChooser.APPROVE_OPTION) {
            book.writeMarkedPages(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
