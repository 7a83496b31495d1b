package unnamed;

/** The data of the main window's list view. */
public class ProjectSource3 extends ProjectSource {

    public ProjectSource3() {
        super("list");
    }
}
