package unnamed;

/** Told when a node of a document's tree ({@link TreeData}) is chosen. */
@FunctionalInterface
public interface TreeCallback {

    void nodeChosen(NodeModel node);
}
