package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A document of the viewer made from a scan (a point of interest is placed from it): its name and scan, whether it
 * is open, and what runs when it closes.
 */
public class ScanDocument {

    private final String name;
    private final Scan scan;
    private final List<Runnable> closeListeners = new CopyOnWriteArrayList<>();
    private boolean open = true;

    public ScanDocument(String name, Scan scan) {
        this.name = name;
        this.scan = scan;
    }

    public String getName() {
        return name;
    }

    public Scan getScan() {
        return scan;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Closes the document; with {@code log} it is logged, with {@code notify} its close listeners run. False when it
     * was closed already.
     */
    public boolean close(boolean log, boolean notify) {
        if (!open) {
            return false;
        }
        open = false;
        if (log) {
            Log.logger.info("Closed " + name);
        }
        if (notify) {
            for (Runnable l : closeListeners) {
                l.run();
            }
        }
        return true;
    }
}
