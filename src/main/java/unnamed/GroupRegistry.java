package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.stage.FileChooser.ExtensionFilter;

/** The file handlers the program and its plug-ins register, asked in turn for the file kinds they read. */
public final class GroupRegistry {

    /** The registry of the import file handlers. */
    public static final GroupRegistry GROUP = new GroupRegistry();

    private final List<FileHandler> handlers = new CopyOnWriteArrayList<>();

    private GroupRegistry() {
    }

    public void add(FileHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void remove(FileHandler handler) {
        handlers.remove(handler);
    }

    /** The first handler registered for files of the given kind, or null when none reads them. */
    public FileHandler findHandler(Resource kind) {
        for (FileHandler handler : handlers) {
            if (handler.handles(kind)) {
                return handler;
            }
        }
        return null;
    }

    /**
     * The file dialog filters of the registered handlers; with {@code all}, an "all files" filter first; with
     * {@code importersOnly}, only handlers that import models.
     */
    public List<ExtensionFilter> getExtensionFilters(boolean all, boolean importersOnly) {
        List<ExtensionFilter> filters = new ArrayList<>();
        if (all) {
            filters.add(new ExtensionFilter("*.*", "*.*"));
        }
        for (FileHandler handler : handlers) {
            if (!importersOnly || handler instanceof Importer) {
                filters.add(handler.getExtensionFilter());
            }
        }
        return filters;
    }
}
