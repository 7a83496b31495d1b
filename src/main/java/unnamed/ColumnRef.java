package unnamed;

/** A reference to a column by its name (e.g. a column of a sub-list). */
public class ColumnRef {

    private final String name;

    public ColumnRef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
