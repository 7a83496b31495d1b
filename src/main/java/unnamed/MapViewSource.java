package unnamed;

/** The data of the main window's map view. */
public class MapViewSource extends ProjectSource {

    public MapViewSource() {
        super("map");
    }
}
