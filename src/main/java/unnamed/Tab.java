package unnamed;

/** A tab of a view: its name and the properties of what it shows. */
public class Tab {

    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public Tab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return name;
    }
}
