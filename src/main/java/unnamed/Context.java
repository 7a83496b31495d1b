package unnamed;

/** A working context: the workspace it works in and the context it belongs to (null for the top one). */
public class Context {
    private final Context owner;
    private Workspace workspace;

    public Context(Context owner, Workspace workspace) {
        this.owner = owner;
        this.workspace = workspace;
    }

    public Context getOwner() {
        return owner;
    }

    public Workspace getWorkspace() {
        return workspace != null || owner == null ? workspace : owner.getWorkspace();
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }
}
