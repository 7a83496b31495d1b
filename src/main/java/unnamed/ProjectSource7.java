package unnamed;

/** The data of the main window's content view. */
public class ProjectSource7 extends ProjectSource {

    public ProjectSource7() {
        super("content");
    }
}
