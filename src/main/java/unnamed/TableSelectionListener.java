package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Tells the file checker window when the selection of its file table has settled. */
class TableSelectionListener implements ListSelectionListener {
    private final Me frame;

    TableSelectionListener(Me frame) {
        this.frame = frame;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            frame.onTableChanged(frame.recordTable.getTable());
        }
    }
}
