package unnamed;

/** What every model entity offers to the main window: its id and name (see {@link Entity}). */
public interface EntityBase {

    long getId();

    String getName();
}
