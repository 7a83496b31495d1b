package unnamed;

/** The data of the main window's extra view. */
public class ExtraViewSource extends ProjectSource {

    public ExtraViewSource() {
        super("extra");
    }
}
