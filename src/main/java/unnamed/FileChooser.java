package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;

/** A Swing file chooser that starts in the folder last chosen in any of the program's choosers. */
public class FileChooser extends JFileChooser {
    private static volatile File lastDirectory;

    public FileChooser() {
        this(lastDirectory);
    }

    public FileChooser(File currentDirectory) {
        super(currentDirectory != null ? currentDirectory : lastDirectory);
    }

    /** Remembers a folder (or the folder of a file) as the start folder of the next chooser. */
    public static void setLastDirectory(File file) {
        if (file == null) {
            return;
        }
        lastDirectory = file.isDirectory() ? file : file.getParentFile();
    }

    /** Lets the user pick a folder, starting in {@code baseDir}; null when cancelled. */
    public static Path choose(String title, Path baseDir, Component parent) {
        FileChooser chooser = new FileChooser(baseDir != null ? baseDir.toFile() : null);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(parent) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        return chooser.getSelectedFile().toPath();
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
        int result = super.showDialog(parent, approveButtonText);
        if (result == APPROVE_OPTION && getSelectedFile() != null) {
            setLastDirectory(getSelectedFile());
        }
        return result;
    }
}
