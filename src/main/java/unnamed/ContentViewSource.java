package unnamed;

/** The data of the main window's content view. */
public class ContentViewSource extends ProjectSource {

    public ContentViewSource() {
        super("content");
    }
}
