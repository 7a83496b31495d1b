package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;

/**
 * An element of the workspace that a measurement can be taken on: the active document, or an element picked in it
 * (a named place with a location, in model coordinates, and the elements under it).
 */
public class MeasurableItem {

    private final String name;
    private final Point32 location = new Point32();
    private final List<MeasurableItem> children = new ArrayList<>();

    public MeasurableItem(String name, Point32 location) {
        this.name = name == null ? "" : name;
        if (location != null) this.location.set(location);
    }

    public String getName() {
        return name;
    }

    /** A copy of the location. */
    public Point32 getLocation() {
        return new Point32(location.x, location.y, location.z);
    }

    public void setLocation(Point32 location) {
        this.location.set(location);
    }

    public List<MeasurableItem> getChildren() {
        return children;
    }

    public void add(MeasurableItem child) {
        children.add(child);
    }

    @Override
    public String toString() {
        return name;
    }
}
