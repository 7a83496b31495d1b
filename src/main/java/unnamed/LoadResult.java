package unnamed;

/** The outcome of loading a module tree: the tree, or null and the reason. */
public class LoadResult {
    private final ModuleIndex index;
    private final String error;

    public LoadResult(ModuleIndex index, String error) {
        this.index = index;
        this.error = error;
    }

    public ModuleIndex getIndex() {
        return index;
    }

    public String getError() {
        return error;
    }
}
