package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Native (JavaFX) file and folder dialogs opened from Swing code: the dialog runs on the FX thread and the
 * Swing caller waits for its answer through a {@link TimeoutCall}.
 */
public class FileDialogs {
    private static final long TIMEOUT_MINUTES = 60;

    private final FileChooser fileChooser;
    private final DirectoryChooser directoryChooser;

    public FileDialogs(FileChooser fileChooser) {
        this.fileChooser = fileChooser;
        this.directoryChooser = null;
    }

    public FileDialogs(DirectoryChooser directoryChooser) {
        this.fileChooser = null;
        this.directoryChooser = directoryChooser;
    }

    /** Shows the dialog and returns the chosen file or folder, null when cancelled. */
    public File show() {
        startToolkit();
        try {
            return new TimeoutCall<File>(this, () -> directoryChooser != null
                    ? directoryChooser.showDialog(null)
                    : fileChooser.showOpenDialog(null)).awaitResult(TIMEOUT_MINUTES, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.logger.error("File dialog failed: " + e.getMessage());
            return null;
        }
    }

    public File showDialog() {
        return show();
    }

    private List<File> showMultiple() {
        startToolkit();
        try {
            List<File> files = new TimeoutCall<List<File>>(this, () -> fileChooser.showOpenMultipleDialog(null))
                    .awaitResult(TIMEOUT_MINUTES, TimeUnit.MINUTES);
            return files == null ? Collections.emptyList() : files;
        } catch (Exception e) {
            Log.logger.error("File dialog failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /** Lets the user pick one folder (OPEN_ONE) starting in {@code directory}. */
    public static File chooseFile(FileDialogMode mode, File directory, Messages title) {
        DirectoryChooser chooser = new DirectoryChooser();
        chooser.setTitle(title == null ? "" : String.valueOf(title));
        if (directory != null && directory.isDirectory()) {
            chooser.setInitialDirectory(directory);
        }
        return new FileDialogs(chooser).show();
    }

    public static FileSelection show(FileDialogMode mode, File directory, List<ExtensionFilter> filters) {
        return chooseWithFilters(mode, directory, null, filters, null, null);
    }

    public static FileSelection show(FileDialogMode mode, File directory, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        return chooseWithFilters(mode, directory, fileName, filters, selected, title);
    }

    /** Lets the user pick one or several files through the given filters. */
    public static FileSelection chooseWithFilters(FileDialogMode mode, File directory, String fileName,
            List<ExtensionFilter> filters, ExtensionFilter selected, Messages title) {
        FileChooser chooser = new FileChooser();
        if (title != null) {
            chooser.setTitle(String.valueOf(title));
        }
        if (directory != null && directory.isDirectory()) {
            chooser.setInitialDirectory(directory);
        }
        if (fileName != null && !fileName.isEmpty()) {
            chooser.setInitialFileName(fileName);
        }
        if (filters != null) {
            chooser.getExtensionFilters().addAll(filters);
        }
        if (selected != null) {
            chooser.setSelectedExtensionFilter(selected);
        }
        FileDialogs dialogs = new FileDialogs(chooser);
        List<File> files;
        if (mode == FileDialogMode.OPEN_MULTIPLE) {
            files = dialogs.showMultiple();
        } else {
            File file = dialogs.show();
            files = new ArrayList<>();
            if (file != null) {
                files.add(file);
            }
        }
        return new FileSelection(files, chooser.getSelectedExtensionFilter());
    }

    /**
     * Shows a Swing save dialog (SAVE_ONE) in {@code directory}, offering {@code fileName} and the given
     * {@link javax.swing.filechooser.FileFilter}s; the first filter is selected.
     */
    public static FileChoice choose(ChooserMode mode, File directory, String fileName, List<?> filters) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(directory);
        chooser.setMultiSelectionEnabled(false);
        if (filters != null) {
            for (Object filter : filters) {
                if (filter instanceof javax.swing.filechooser.FileFilter) {
                    chooser.addChoosableFileFilter((javax.swing.filechooser.FileFilter) filter);
                }
            }
            if (!filters.isEmpty() && filters.get(0) instanceof javax.swing.filechooser.FileFilter) {
                chooser.setFileFilter((javax.swing.filechooser.FileFilter) filters.get(0));
            }
        }
        if (fileName != null && !fileName.isEmpty()) {
            chooser.setSelectedFile(new File(directory, fileName));
        }
        int answer = chooser.showSaveDialog(null);
        File file = chooser.getSelectedFile();
        if (answer == javax.swing.JFileChooser.APPROVE_OPTION && file != null && file.getName().indexOf('.') < 0
                && chooser.getFileFilter() instanceof javax.swing.filechooser.FileNameExtensionFilter) {
            String[] extensions = ((javax.swing.filechooser.FileNameExtensionFilter) chooser.getFileFilter()).getExtensions();
            file = new File(file.getParentFile(), file.getName() + "." + extensions[0]);
        }
        return new FileChoice(answer == javax.swing.JFileChooser.APPROVE_OPTION, file);
    }

    /** Starts the JavaFX toolkit once, so that dialogs can run on its thread. */
    private static void startToolkit() {
        new JFXPanel();
    }
}
