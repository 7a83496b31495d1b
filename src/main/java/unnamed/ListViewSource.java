package unnamed;

/** The data of the main window's list view. */
public class ListViewSource extends ProjectSource {

    public ListViewSource() {
        super("list");
    }
}
