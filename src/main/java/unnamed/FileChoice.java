package unnamed;

import java.io.File;

/** The answer of a save dialog: whether the user approved it, and the file chosen. */
public class FileChoice {
    private final boolean approved;
    private final File file;

    public FileChoice(boolean approved, File file) {
        this.approved = approved && file != null;
        this.file = file;
    }

    public boolean isApproved() {
        return approved;
    }

    public File getFile() {
        return file;
    }
}
