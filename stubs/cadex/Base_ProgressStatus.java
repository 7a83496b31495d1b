/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

/** Progress of a read; holds the observers registered with it. */
public class Base_ProgressStatus implements AutoCloseable {
    private final List<Object> observers = new ArrayList<>();

    public void Register(Object observer) {
        observers.add(observer);
    }

    public List<Object> Observers() {
        return observers;
    }

    @Override
    public void close() {
        observers.clear();
    }
}
