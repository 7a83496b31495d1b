package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Collects the images of a folder (or takes a given list) on a worker thread and shows how many
 * were found in a status label and a meter.
 */
public class ScanTask implements Runnable {

    private final Object owner;
    private final File folder;
    private final JLabel status;
    private final ProgressBar meter;
    private final List<ImageItem> items = Collections.synchronizedList(new ArrayList<>());

    /** A task over the given images. */
    public ScanTask(Object owner, List<ImageItem> files) {
        this.owner = owner;
        this.folder = null;
        this.status = null;
        this.meter = null;
        if (files != null) {
            items.addAll(files);
        }
    }

    /** A task that scans {@code folder}, reporting in {@code status} and {@code meter}. */
    public ScanTask(Object owner, File folder, JLabel status, ProgressBar meter) {
        this.owner = owner;
        this.folder = folder;
        this.status = status;
        this.meter = meter;
    }

    public Object getOwner() {
        return owner;
    }

    @Override
    public void run() {
        if (folder != null) {
            scan(folder);
        } else {
            show(items.size());
        }
    }

    /** Replaces the items by the images found in {@code dir} and shows their number. */
    public void scan(File dir) {
        if (meter != null) {
            SwingUtilities.invokeLater(() -> ProgressBar.begin(meter, dir.getName()));
        }
        List<ImageItem> found = new ArrayList<>(ImageFileScanner.scan(dir));
        synchronized (items) {
            items.clear();
            items.addAll(found);
        }
        show(found.size());
        if (meter != null) {
            SwingUtilities.invokeLater(() -> ProgressBar.finish(meter));
        }
    }

    private void show(int count) {
        Log.logger.info(count + " images" + (folder == null ? "" : " in " + folder));
        if (status != null) {
            SwingUtilities.invokeLater(() -> status.setText(String.valueOf(count)));
        }
    }

    /** The images found (a copy). */
    public List<ImageItem> getItems() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }
}
