package unnamed;

/** The data of the main window's chart view. */
public class ProjectSource5 extends ProjectSource {

    public ProjectSource5() {
        super("chart");
    }
}
