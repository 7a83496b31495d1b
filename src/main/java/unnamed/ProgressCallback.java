package unnamed;

/** Told how many of the items of a task are done. */
@FunctionalInterface
public interface ProgressCallback {

    void update(int current, int total);
}
