package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/** A file chooser for folders, opened on the given folder (its nearest existing parent when it is missing). */
class FolderChooser extends FileChooser2 {
    private static final long serialVersionUID = 1L;

    FolderChooser(File currentDir) {
        super(existingParent(currentDir));
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    static File existingParent(File dir) {
        File d = dir == null ? null : dir.getAbsoluteFile();
        while (d != null && !d.isDirectory()) {
            d = d.getParentFile();
        }
        return d;
    }
}
