package unnamed;

import java.awt.event.HierarchyEvent;
import java.io.File;

/**
 * Works the detail view of a browser: it reads the open files again each time it is shown, and selects the row of
 * the current item of the view context.
 */
public class DetailController {

    private final DetailView view;
    private final ViewContext context;

    public DetailController(DetailView view, ViewContext context) {
        this.view = view;
        this.context = context;
        view.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && view.isShowing()) {
                update();
            }
        });
    }

    /** Reloads the details and selects the current file. */
    public void update() {
        view.reload();
        Object current = context == null ? null : context.getRoot().getUserObject();
        if (!(current instanceof File)) {
            return;
        }
        String name = ((File) current).getName();
        for (int row = 0; row < view.getTable().getRowCount(); row++) {
            if (name.equals(view.getTable().getValueAt(row, 0))) {
                view.getTable().setRowSelectionInterval(row, row);
                return;
            }
        }
    }
}
