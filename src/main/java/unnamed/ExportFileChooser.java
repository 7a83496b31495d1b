package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File chooser that starts in the folder of a given file (or that folder itself) and, when saving, asks before an
 * existing file is overwritten.
 */
class ExportFileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    ExportFileChooser(File start) {
        super(start == null ? null : start.isDirectory() ? start : start.getParentFile());
    }

    @Override
    public void approveSelection() {
        File f = getSelectedFile();
        if (getDialogType() == SAVE_DIALOG && f != null && f.exists()) {
            int answer = JOptionPane.showConfirmDialog(this, f.getName(), getDialogTitle(), JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
        }
        super.approveSelection();
    }
}
