package unnamed;

/** The data of the main window's map view. */
public class ProjectSource6 extends ProjectSource {

    public ProjectSource6() {
        super("map");
    }
}
