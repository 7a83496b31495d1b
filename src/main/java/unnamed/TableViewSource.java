package unnamed;

/** The data of the main window's table view. */
public class TableViewSource extends ProjectSource {

    public TableViewSource() {
        super("table");
    }
}
