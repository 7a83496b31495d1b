package unnamed;

/** Holds the shared pool of observable nodes and the registries set up by the panels. */
public class Registry {

    private static ObservableNode[] pool;
    private static Registry[] entries;

    /** The shared node pool; null until one is set. */
    public static synchronized ObservableNode[] getPool() {
        return pool;
    }

    public static synchronized void setPool(ObservableNode[] nodes) {
        pool = nodes;
    }

    /** The registries set last (a copy). */
    public static synchronized Registry[] getEntries() {
        return entries == null ? new Registry[0] : entries.clone();
    }

    public static synchronized void setEntries(Registry[] registries) {
        entries = registries == null ? null : registries.clone();
    }

    public static void setAll(Registry[] registries) {
        setEntries(registries);
    }

    public static void apply(Registry[] registries) {
        setEntries(registries);
    }
}
