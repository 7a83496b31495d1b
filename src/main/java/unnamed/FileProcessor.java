package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads the files of a folder for the file checker window: every file under the folder (or the custom folder,
 * when one is given, resolved against it) becomes a {@link TaggedFileEntry} with the values tagged in it, filed under
 * the file's base name in capitals (as the mapping file's names are matched). The status label and the progress bar follow the work.
 */
class FileProcessor {
    private final File root;
    private final JLabel statusLabel;
    private final String customPath;
    private final JProgressBar progressBar;
    private final PropertyMap results = new PropertyMap();

    FileProcessor(File root, JLabel statusLabel, String customPath, JProgressBar progressBar) {
        this.root = root;
        this.statusLabel = statusLabel;
        this.customPath = customPath;
        this.progressBar = progressBar;
    }

    /** The entries read, by base name of their file in capitals. */
    PropertyMap getResults() {
        return results;
    }

    /** The folder actually read: {@code file}, or the custom folder resolved against it. */
    File resolveFolder(File file) {
        if (customPath == null || customPath.isEmpty()) {
            return file;
        }
        File custom = new File(customPath);
        return custom.isAbsolute() ? custom : new File(file.isDirectory() ? file : file.getParentFile(), customPath);
    }

    /** Reads every file under {@code file} (or {@code file} itself) into the results. */
    void process(File file) {
        results.clear();
        File folder = resolveFolder(file == null ? root : file);
        List<File> files = new ArrayList<>();
        collect(folder, files);
        show(0, files.size());
        int done = 0;
        for (File f : files) {
            TaggedFileEntry entry = new TaggedFileEntry(f);
            try {
                entry.read();
            } catch (IOException e) {
                Log.logger.warn(f + ": " + e.getMessage());
            }
            results.put(FilenameUtils.getBaseName(f.getName()).toUpperCase(), entry);
            show(++done, files.size());
        }
    }

    private static void collect(File f, List<File> files) {
        if (f == null) {
            return;
        }
        if (f.isFile()) {
            files.add(f);
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                collect(c, files);
            }
        }
    }

    private void show(int done, int total) {
        Runnable update = () -> {
            if (progressBar != null) {
                progressBar.setVisible(done < total);
                progressBar.setMaximum(Math.max(total, 1));
                progressBar.setValue(done);
            }
            if (statusLabel != null) {
                statusLabel.setText(done + " / " + total);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }
}
