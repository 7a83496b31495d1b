package unnamed;

/** The data of the main window's extra view. */
public class ProjectSource9 extends ProjectSource {

    public ProjectSource9() {
        super("extra");
    }
}
