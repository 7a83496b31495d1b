package unnamed;

import java.io.File;

import javax.swing.AbstractListModel;

/** The list of image files of a thumbnail window; {@link #updateRange} tells the list which rows changed. */
class FileListModel extends AbstractListModel<File> {

    private static final long serialVersionUID = 1L;

    private final MainWindow2 window;

    FileListModel(MainWindow2 window) {
        this.window = window;
    }

    @Override
    public int getSize() {
        return window.files.size();
    }

    @Override
    public File getElementAt(int index) {
        return window.files.get(index);
    }

    /** Redraws the rows first..last (clipped to the list); the whole list when the range is empty. */
    void updateRange(int first, int last) {
        int size = getSize();
        int from = Math.max(0, first);
        int to = Math.min(size - 1, last);
        if (to < from) {
            fireContentsChanged(this, 0, Math.max(0, size - 1));
        } else {
            fireContentsChanged(this, from, to);
        }
    }
}
