package unnamed;

import geometry.Point32;
import geometry.Tuple3;

/** A named child entry of a section (an id, a name and a position); also an option of the item panel. */
public class Child {

    private static long nextId = 1;

    private long id;
    private long value;
    private String name;
    private Point32 position = new Point32();
    private boolean editable = true;
    private EntryType type;

    public Child() {
        synchronized (Child.class) {
            this.id = nextId++;
        }
        this.name = "";
    }

    public Child(String name, Point32 position) {
        this();
        this.name = name;
        if (position != null) this.position = position;
    }

    /** The default option (no explicit coordinates). */
    public static Child createDefault() {
        return new Child();
    }

    /** An option that takes its coordinates from the given point; its value tells the precision (1 double, 2 float). */
    public static Child of(Tuple3 point) {
        Child c = new Child();
        c.position = new Point32(point.coordinate(0), point.coordinate(1), point.coordinate(2));
        c.value = point instanceof Point32 ? 1 : 2;
        c.name = point.getClass().getSimpleName();
        return c;
    }

    public long getId() {
        return id;
    }

    public long getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point32 getPosition() {
        return position;
    }

    public void setPosition(Point32 position) {
        this.position = position;
    }

    public EntryType getType() {
        return type;
    }

    public void setType(EntryType type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Takes over the name and position of the other entry (the id stays). */
    public void copyFrom(Child other) {
        this.name = other.name;
        this.value = other.value;
        this.position = new Point32(other.position.x, other.position.y, other.position.z);
    }

    @Override
    public String toString() {
        return name;
    }
}
