package unnamed;

/**
 * A document of the viewer made from a scan (a point of interest is placed from it): its name and scan, whether it
 * is open.
 */
public class ScanDocument {

    private final String name;
    private final Scan scan;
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
     * Closes the document; with {@code log} it is logged ({@code notify} is for callers that tell listeners
     * themselves). False when it was closed already.
     */
    public boolean close(boolean log, boolean notify) {
        if (!open) {
            return false;
        }
        open = false;
        if (log) {
            Log.logger.info("Closed " + name);
        }
        return true;
    }
}
