package unnamed;

import java.io.FileFilter;

/** A kind of archive or data file: its name and the files it accepts. */
public interface ArchiveInfo extends FileFilter {

    /** The file extension of the kind, without the dot. */
    String getExtension();
}
