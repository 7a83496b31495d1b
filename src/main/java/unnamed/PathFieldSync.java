package unnamed;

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
        // rewrite the field with the normalized path when it differs
        if (!(path.toString().equals(owner.pathField.getText()))) {
            SwingUtilities.invokeLater(new PathFieldUpdater(this, path));
        }
    }

    static ScanImportDialog getOwner(PathFieldSync sync) {
        return sync.owner;
    }
}
