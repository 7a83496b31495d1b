package unnamed;

/** How a licence is obtained in the connection-mode dialog: by entering a key, or from a licence server. */
public enum ConnectMode {
    ENTER_KEY("Enter a licence key"),
    QUERY_SERVER("Query a licence server");

    private final String label;

    ConnectMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return Messages2.get(label);
    }
}
