package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathFieldSync implements DocumentListener {
    final ScanImportDialog owner;

    PathFieldSync(ScanImportDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        syncPath();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        syncPath();
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        syncPath();
    }

    public void syncPath() {
        Path path = Paths.get(owner.pathField.getText(), new String[0]);
        // rewrite the field with the normalized path when it differs, but not while it ends in a separator (a name is still to come)
        if (!(path.toString().equals(owner.pathField.getText())) && !owner.pathField.getText().endsWith(File.separator) && !owner.pathField.getText().endsWith("/")) {
            SwingUtilities.invokeLater(new PathFieldUpdater(this, path));
        }
    }

    static ScanImportDialog getOwner(PathFieldSync sync) {
        return sync.owner;
    }
}
