package unnamed;

/** A table of the record database: its name and the scan its records belong to. */
public class TableDef {

    private final String name;
    private final Scan scan;

    public TableDef(String name, Scan scan) {
        this.name = name;
        this.scan = scan;
    }

    public String getName() {
        return name;
    }

    public Scan getScan() {
        return scan;
    }

    @Override
    public String toString() {
        return name;
    }
}
