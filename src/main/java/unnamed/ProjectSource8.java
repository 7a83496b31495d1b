package unnamed;

/** The data of the main window's detail view. */
public class ProjectSource8 extends ProjectSource {

    public ProjectSource8() {
        super("detail");
    }
}
