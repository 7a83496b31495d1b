package unnamed;

/**
 * A named attribute of a drawn node or of an item (name, creator, creation date, export flag...) that
 * holds one value.
 */
public class Attribute {

    public static final Attribute NAME = new Attribute("name");
    public static final Attribute CREATOR = new Attribute("creator");
    public static final Attribute DATE_CREATED = new Attribute("dateCreated");
    public static final Attribute EXPORT = new Attribute("export");

    private final String name;
    private Object value;

    public Attribute(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Object get() { return value; }

    public void set(Object value) { this.value = value; }

    public void set(float value) { this.value = Float.valueOf(value); }

    public void set(int value) { this.value = Integer.valueOf(value); }

    @Override
    public String toString() { return value == null ? name : name + "=" + value; }
}
