package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The scans the scan import dialog can take the orientation from, by their file. */
class ScanListModel extends DefaultComboBoxModel<Path> {

    private static final long serialVersionUID = 1L;

    /** The files of the scans known to the session of {@code dialog}. */
    ScanListModel(ScanImportDialog dialog, List<Path> scanPaths) {
        super(scanPaths.toArray(new Path[0]));
    }
}
