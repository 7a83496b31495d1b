package unnamed;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;

/**
 * A dialog that works on files the user chooses first: it says which filters, mode, title and last file or filter
 * the file chooser uses, and keeps the files chosen.
 */
public abstract class BaseDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The dialog that is being shown (dialogs of this kind are shown one at a time). */
    private static BaseDialog active;

    private final Controller controller;
    private final List<File> selectedFiles = new ArrayList<>();

    protected BaseDialog(Window owner, Controller controller) {
        super(owner);
        this.controller = controller;
        active = this;
    }

    public Controller getController() {
        return controller;
    }

    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    public boolean hasSelectedFiles() {
        return !selectedFiles.isEmpty();
    }

    public abstract List<ExtensionFilter> getExtensionFilters();

    public abstract FileDialogMode getDialogMode();

    public abstract File getLastFile();

    public abstract boolean setLastFile(File file);

    public abstract ExtensionFilter getLastFilter();

    protected abstract boolean setLastFilter(ExtensionFilter filter);

    protected abstract Messages getChooserTitle();

    /**
     * Lets the user choose files for the dialog being shown, starting in the folder of {@code last} (else the
     * settings' home folder); the dialog keeps the chosen files and its last file and filter.
     * @return the first chosen file, or {@code last} when nothing was chosen
     */
    public static File chooseFiles(File last, AppSession session, AppConfig config) {
        BaseDialog dialog = active;
        if (dialog == null) {
            return last;
        }
        File start = last != null ? last : dialog.getLastFile();
        File directory = start != null ? start.getParentFile() : null;
        if (directory == null && config != null && config.getHomePath() != null) {
            directory = config.getHomePath().toFile();
        }
        FileSelection selection = FileDialogs.chooseWithFilters(dialog.getDialogMode(), directory, null,
                dialog.getExtensionFilters(), dialog.getLastFilter(), dialog.getChooserTitle());
        dialog.selectedFiles.clear();
        dialog.selectedFiles.addAll(selection.getFiles());
        if (!selection.hasFiles()) {
            return last;
        }
        dialog.setLastFile(selection.getFirstFile());
        if (selection.getFilter() != null) {
            dialog.setLastFilter(selection.getFilter());
        }
        return selection.getFirstFile();
    }

    @Override
    public void dispose() {
        if (active == this) {
            active = null;
        }
        super.dispose();
    }
}
