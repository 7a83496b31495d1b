package unnamed;

/** An argument of a meta statement. */
public class Argument {
    private final String value;

    public Argument(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }
}
