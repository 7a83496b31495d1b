package unnamed;

import java.io.File;
import java.io.IOException;

/** Makes the files the element browser writes to. */
public class ItemFactory {

    /** Creates the (empty) file and its folder when they are missing; true when the file is there to be written. */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.logger.error("cannot create folder " + parent);
            return false;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.logger.error("cannot create " + path + ": " + e.getMessage());
            return false;
        }
        return file.isFile() && file.canWrite();
    }
}
