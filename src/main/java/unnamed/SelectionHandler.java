package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Enables the window's delete button as the selection of its page table changes. */
class SelectionHandler implements ListSelectionListener {

    private final MainWindow3 window;

    SelectionHandler(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting() && e.getSource() instanceof ListSelectionModel) {
            window.updateEditState(window.pageTable.getTable());
        }
    }
}
