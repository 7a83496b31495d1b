package unnamed;

/** An object of the model that follows the changes of other objects. */
public interface Changeable {

    /** Told that {@code changed} changed. */
    void onChanged(Changeable changed);
}
