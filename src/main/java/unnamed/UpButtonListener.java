package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/** The up button of the file browser: the browser goes to the parent of its folder (or to the given folder). */
class UpButtonListener implements ActionListener {

    private final FileBrowserDock dock;
    private final File folder;

    UpButtonListener(FileBrowserDock dock, File folder) {
        this.dock = dock;
        this.folder = folder;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File current = folder != null ? folder : FileBrowserDock.currentDirectory;
        if (current == null) {
            return;
        }
        File parent = current.getAbsoluteFile().getParentFile();
        if (parent != null) {
            FileBrowserDock.currentDirectory = parent;
            dock.rebuildView();
        }
    }
}
