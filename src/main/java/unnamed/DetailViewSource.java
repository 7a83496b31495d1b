package unnamed;

/** The data of the main window's detail view. */
public class DetailViewSource extends ProjectSource {

    public DetailViewSource() {
        super("detail");
    }
}
