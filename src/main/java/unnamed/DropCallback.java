package unnamed;

import java.io.File;
import java.util.function.Consumer;

/** Adds the files dropped on the window to its page table. */
class DropCallback implements Consumer<File[]> {

    private final MainWindow3 window;

    DropCallback(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public void accept(File[] files) {
        if (files != null && files.length > 0) {
            window.importFiles(files);
        }
    }
}
