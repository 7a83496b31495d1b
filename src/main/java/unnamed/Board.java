package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** A named board of the map view holding items; a board shared from another project is a {@link BoardItem}. */
public class Board {

    private final String name;
    private final String sharedFrom;
    private final List<Object> items = new ArrayList<>();

    public Board(String name) {
        this(name, null);
    }

    protected Board(String name, String sharedFrom) {
        this.name = name;
        this.sharedFrom = sharedFrom;
    }

    public String getName() {
        return name;
    }

    public void addItem(Object item) {
        items.add(item);
    }

    public Stream<Object> getItems() {
        return items.stream();
    }

    /** True when the board comes from another project. */
    public boolean isShared() {
        return sharedFrom != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
