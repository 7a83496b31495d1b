package unnamed;

/**
 * Holds the handles of the model being edited, for the windows that must know whether an edit is under way.
 * Empty when no model is being edited.
 */
final class ModelManager {
    private static Handle[] handles = new Handle[0];

    private ModelManager() {
    }

    static synchronized Handle[] getHandles() {
        return handles;
    }
}
