package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The open button of the file browser: asks for files and opens them (one file when {@code single} is set). */
class OpenButtonListener implements ActionListener {

    private final FileBrowserDock dock;
    private final Boolean single;

    OpenButtonListener(FileBrowserDock dock, Boolean single) {
        this.dock = dock;
        this.single = single;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (Boolean.TRUE.equals(single)) {
            dock.openFile();
        } else {
            dock.openFiles();
        }
        dock.rebuildView();
    }
}
