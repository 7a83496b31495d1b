package unnamed;

/** The pool of observable nodes the measurement window works with: the one {@link ObservableNode} keeps. */
final class Plugins {

    private Plugins() {
    }

    static ObservableNode[] getPool() {
        return ObservableNode.getPool();
    }

    static void setPool(ObservableNode[] pool) {
        ObservableNode.setPool(pool);
    }
}
