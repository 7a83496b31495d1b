package unnamed;

/** Shared handle sets. */
public final class Handles {
    /** No handles: the element is edited by its vertices only. */
    public static final Handle[] NONE = new Handle[0];

    private Handles() {
    }
}
