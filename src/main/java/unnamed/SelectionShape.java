package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;

/** The outlines drawn around a selected element (world points), each closed or open. */
public class SelectionShape {
    private final List<List<Point32>> outlines = new ArrayList<>();
    private final List<Boolean> closed = new ArrayList<>();

    public void addOutline(List<Point32> outline, boolean isClosed) {
        outlines.add(new ArrayList<>(outline));
        closed.add(isClosed);
    }

    public boolean isClosed(int index) {
        return closed.get(index);
    }

    public boolean isEmpty() {
        return outlines.isEmpty();
    }
}
