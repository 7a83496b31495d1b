package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The running configuration of the main window: stored values, the application context and session, the docks
 * and their visibility, the extra panel and the edit mode. {@link PatchManager} handles the patch files.
 */
public class ConfigStore {

    /** Makes a file filter from its description. */
    public interface FilterFactory {
        FileFilter create(Messages description);
    }

    /** Opens and tracks patch files. */
    public static class PatchManager {
        private static final PatchManager INSTANCE = new PatchManager();
        private static boolean enabled;

        /** Filters accepting every folder and the files whose name holds no dot-prefix (no hidden files). */
        public static FilterFactory filterFactory = description -> new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isDirectory() || !f.getName().startsWith(".");
            }

            @Override
            public String getDescription() {
                return description.toString();
            }
        };

        private final List<File> openFiles = new ArrayList<>();

        public static PatchManager instance() {
            return INSTANCE;
        }

        public static void setEnabled(boolean value) {
            enabled = value;
        }

        public static boolean isEnabled() {
            return enabled;
        }

        /** Asks the user for a file, starting in the folder. */
        public static File chooseFile(Component parent, File directory) {
            JFileChooser chooser = new JFileChooser(directory);
            return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        }

        public boolean isActive() {
            return enabled && !openFiles.isEmpty();
        }

        public void open(File file) {
            if (file != null && file.isFile() && !openFiles.contains(file)) {
                openFiles.add(file);
            }
        }

        public void openAll(Collection<File> files) {
            if (files != null) files.forEach(this::open);
        }

        public List<File> getOpenFiles() {
            return new ArrayList<>(openFiles);
        }

        /** A tree view of the open files, grouped by folder. */
        public FileTreeView getFileTree() {
            return new FileTreeView(getOpenFiles());
        }
    }

    private static final ConfigStore INSTANCE = new ConfigStore();

    private static DesktopHost context;
    private static AppSession session;
    private static final List<DockTarget> docks = new ArrayList<>();
    private static boolean dockState = true;
    private static boolean extraVisible;
    private static boolean mode;

    private final Map<String, Object> values = new HashMap<>();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public static DesktopHost getContext() {
        return context;
    }

    public static void setContext(DesktopHost value) {
        context = value;
    }

    public static AppSession getSession() {
        return session;
    }

    public static void setSession(AppSession value) {
        session = value;
    }

    public static List<DockTarget> getDocks() {
        return docks;
    }

    public static DockTarget getDock(int index) {
        return index >= 0 && index < docks.size() ? docks.get(index) : null;
    }

    public static boolean getDockState() {
        return dockState;
    }

    public static void restoreDock(boolean state) {
        dockState = state;
    }

    public static void toggleExtra() {
        extraVisible = !extraVisible;
    }

    public static void setMode(boolean value) {
        mode = value;
    }

    public static boolean getMode() {
        return mode;
    }
}
