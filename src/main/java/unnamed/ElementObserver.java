package unnamed;

/** Told by the {@link ElementRegistry} when an element of the model comes or goes. */
public interface ElementObserver {

    void elementAdded(ElementInfo element);

    void elementRemoved(ElementInfo element);
}
