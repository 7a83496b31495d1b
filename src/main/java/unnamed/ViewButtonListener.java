package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The view button of the file browser: builds its views again from the files now open. */
class ViewButtonListener implements ActionListener {

    private final FileBrowserDock dock;
    private final Runnable after;

    ViewButtonListener(FileBrowserDock dock, Runnable after) {
        this.dock = dock;
        this.after = after;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dock.rebuildView();
        if (after != null) {
            after.run();
        }
    }
}
