package unnamed;

/** The columns every object row has: its name and its id. */
public enum BaseColumn implements Column {
    NAME,
    ID
}
