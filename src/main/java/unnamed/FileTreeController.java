package unnamed;

import java.io.File;

/**
 * Works the file tree of a browser: the file selected becomes the current item of the view context (its root's
 * object) and its folder the browser's folder; the views of the context are refreshed.
 */
public class FileTreeController {

    private final FileTreeView view;
    private final ViewContext context;

    public FileTreeController(FileTreeView view, ViewContext context) {
        this.view = view;
        this.context = context;
        view.getTree().addTreeSelectionListener(e -> selectionChanged());
    }

    private void selectionChanged() {
        File file = view.getSelectedFile();
        if (file == null) {
            return;
        }
        FileBrowserDock.currentDirectory = file.getAbsoluteFile().getParentFile();
        if (context != null) {
            context.getRoot().setUserObject(file);
            context.refresh();
        }
    }

    public FileTreeView getView() {
        return view;
    }
}
