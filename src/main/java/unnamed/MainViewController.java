package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JLabel;

/**
 * Works the main view of a browser: a line telling the browser's folder and the current item of the view
 * context, brought up to date when the view is refreshed.
 */
public class MainViewController {

    private final MainView view;
    private final ViewContext context;
    private final JLabel status = new JLabel(" ");

    public MainViewController(MainView view, ViewContext context) {
        this.view = view;
        this.context = context;
        view.setName("main");
        view.add(status, BorderLayout.NORTH);
        update();
        view.addHierarchyListener(e -> update());
    }

    /** Shows the folder of the browser and the current item. */
    public void update() {
        File folder = FileBrowserDock.currentDirectory;
        Object current = context == null ? null : context.getRoot().getUserObject();
        StringBuilder text = new StringBuilder(folder == null ? "" : folder.getPath());
        if (current instanceof File) {
            text.append(text.length() > 0 ? " - " : "").append(((File) current).getName());
        }
        status.setText(text.length() == 0 ? " " : text.toString());
    }

    public MainView getView() {
        return view;
    }
}
