package unnamed;

import java.io.FileFilter;

/** The file filters of the scan windows. */
final class ScanFilters {
    /** Folders and the files of the scanned extension. */
    static final FileFilter FILTER = new ExtensionFileFilter();

    private ScanFilters() {
    }
}
