package unnamed;

/** A board shared from another project, which the map view can attach to the controller. */
public class BoardItem extends Board {

    public BoardItem(String name, String sharedFrom) {
        super(name, java.util.Objects.requireNonNull(sharedFrom));
    }
}
