package unnamed;

/** Hears a change of a node of the file tree (a page marked, renamed...). */
@FunctionalInterface
public interface FileTreeNodeListener {

    void handle(NodeEvent event);
}
