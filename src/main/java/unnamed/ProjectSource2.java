package unnamed;

/** The data of the main window's table view. */
public class ProjectSource2 extends ProjectSource {

    public ProjectSource2() {
        super("table");
    }
}
