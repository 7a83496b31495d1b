package unnamed;

import java.io.File;
import java.io.IOException;

/** The program's file chooser as the tools use it, with a helper that makes sure a chosen file exists. */
public class FileChooser2 extends FileChooser {

    public FileChooser2() {
        super();
    }

    public FileChooser2(File currentDirectory) {
        super(currentDirectory);
    }

    /** Creates the file (and its parent folders) when missing; true when it exists afterwards. */
    public static boolean ensureExists(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.logger.error("Cannot create folder " + parent);
            return false;
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            Log.logger.error("Cannot create " + file + ": " + e.getMessage());
            return false;
        }
    }
}
