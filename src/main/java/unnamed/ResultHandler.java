package unnamed;

/** Told of every module a merge job has processed, and whether it was resolved. */
public interface ResultHandler {

    void handle(ModuleNode node, boolean resolved);
}
