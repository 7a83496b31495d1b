package unnamed;

/** The data of the main window's tree view. */
public class TreeViewSource extends ProjectSource {

    public TreeViewSource() {
        super("tree");
    }
}
