package unnamed;

/** The data of the main window's tree view. */
public class ProjectSource4 extends ProjectSource {

    public ProjectSource4() {
        super("tree");
    }
}
