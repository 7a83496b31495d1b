package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Runs import requests one after the other on a background thread: each file is read by the importer of its
 * request (else the one registered for its extension), progress goes to the listener, and when all are done the
 * done action runs on the event thread.
 */
public class ImportWorker {

    private final Object settings;
    private final ConfigValues dialog;
    private final BiConsumer<Float, String> onProgress;
    private Runnable onDone;
    private PageTableModel pages;
    private FileTablePanel table;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final List<ImportRequest> tasks = new ArrayList<>();
    private ProgressReceiver progress;

    public ImportWorker(Object settings, ConfigValues dialog, BiConsumer<Float, String> onProgress, Runnable onDone) {
        this.settings = settings;
        this.dialog = dialog;
        this.onProgress = onProgress;
        this.onDone = onDone;
    }

    /** A worker that reads the scans of the page table's rows (their positions), reporting to the bar. */
    public ImportWorker(ProcessingOptions settings, PageTableModel pages, ProgressBar bar) {
        this(settings, null, bar == null ? null : (percent, text) -> bar.setPercent(percent), null);
        this.pages = pages;
    }

    /**
     * A worker that checks the scans listed in the file table: scans that would write the same output name or share
     * a running number are marked; the progress shows on the bar.
     */
    public ImportWorker(ProcessingOptions settings, FileTablePanel table, ProgressBar bar) {
        this(settings, null, bar == null ? null : (percent, text) -> bar.setPercent(percent), null);
        this.table = table;
    }

    public void setOnDone(Runnable onDone) {
        this.onDone = onDone;
    }

    /** The listener is told the progress in percent (property "progress"). */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public List<ImportRequest> getTasks() {
        return tasks;
    }

    public ProgressReceiver getProgress() {
        return progress;
    }

    public void setProgress(ProgressReceiver progress) {
        this.progress = progress;
    }

    /** Starts the imports in the background. */
    public void execute() {
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                runAll();
                return null;
            }

            @Override
            protected void done() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        }.execute();
    }

    /** Imports every request in turn. */
    void runAll() {
        if (pages != null) {
            readPages();
            return;
        }
        if (table != null) {
            checkTable();
            return;
        }
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            ImportRequest request = tasks.get(i);
            File file = request.getFile();
            report(100f * i / Math.max(1, count), file == null ? "" : file.getName());
            importOne(request);
        }
        report(100f, "");
        if (progress != null) {
            progress.end();
        }
    }

    /** Opens the E57 file of each scan row once and sets the row's position from the scan's pose. */
    private void readPages() {
        int count = pages.size();
        java.util.Map<File, SceneBenchmark> files = new java.util.HashMap<>();
        for (int i = 0; i < count; i++) {
            ConfigReader row = pages.getRow(i);
            report(100f * i / count, row.getTitle());
            if (row instanceof ImageRecord) {
                try {
                    SceneBenchmark scene = files.get(row.getFile());
                    if (scene == null) {
                        scene = SceneBenchmark.openFile(row.getFile(), ((ImageRecord) row).isStrict());
                        files.put(row.getFile(), scene);
                    }
                    ScanEntry scan = scene.findPage(row.getTitle());
                    if (scan != null) {
                        row.setPosition(SceneBenchmark.formatDouble(scan.position.x, 3) + ", "
                                + SceneBenchmark.formatDouble(scan.position.y, 3) + ", "
                                + SceneBenchmark.formatDouble(scan.position.z, 3));
                    }
                } catch (RuntimeException e) {
                    row.setStatus("cannot read: " + e.getMessage());
                }
            }
        }
        report(100f, "");
        pages.fireChanged();
    }

    /** Marks the listed scans whose output name or running number is taken twice. */
    private void checkTable() {
        List<MediaItem> items = new ArrayList<>();
        int count = table.size();
        for (int i = 0; i < count; i++) {
            MediaItem item = table.getItem(i);
            report(50f * i / count, item.getLabel());
            items.add(item);
        }
        MediaItem.filterUnique(items, null);
        MediaItem.filterDuplicates(items, null);
        report(100f, "");
    }

    private void report(float percent, String text) {
        int value = Math.round(percent);
        SwingUtilities.invokeLater(() -> changes.firePropertyChange("progress", null, value));
        if (onProgress != null) {
            SwingUtilities.invokeLater(() -> onProgress.accept(percent, text));
        }
        if (progress != null) {
            progress.accept(percent, text);
        }
    }

    /** Reads the request's file; the number of items read or the error goes into the request's log. */
    static boolean importOne(ImportRequest request) {
        File file = request.getFile();
        if (file == null) {
            return false;
        }
        Importer importer = request.getImporter() instanceof Importer ? (Importer) request.getImporter() : null;
        if (importer == null) {
            FileHandler handler = GroupRegistry.GROUP.findHandler(new Resource(file));
            importer = handler instanceof Importer ? (Importer) handler : null;
        }
        if (importer == null) {
            request.getLog().add(ActionSet.ERROR, "no importer for " + file.getName());
            return false;
        }
        PluginDescriptor descriptor = new PluginDescriptor(file, new PluginDescriptor.Info(importer.getDescription(), null));
        descriptor.setTransform(request.getTransform());
        Assembly assembly = importer.load(descriptor);
        if (assembly == null) {
            request.getLog().add(ActionSet.ERROR, "cannot read " + file.getName());
            return false;
        }
        request.setAddedCount(assembly.getChildCount() + assembly.getItems().size());
        request.getLog().add(ActionSet.INFO, file.getName() + ": " + request.getAddedCount() + " items");
        return true;
    }
}
