package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The elements of the open model, in the order they came, and the observers (the tabs of the element browser) that
 * are told when one comes or goes. An observer added late is given the elements known so far.
 */
public class ElementRegistry {

    private static final ElementRegistry INSTANCE = new ElementRegistry();

    private final List<ElementInfo> elements = new ArrayList<>();
    private final List<ElementObserver> observers = new CopyOnWriteArrayList<>();

    public static ElementRegistry getInstance() {
        return INSTANCE;
    }

    public void addObserver(ElementObserver observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        for (ElementInfo element : getElements()) {
            observer.elementAdded(element);
        }
    }

    public void removeObserver(ElementObserver observer) {
        observers.remove(observer);
    }

    public void add(ElementInfo element) {
        synchronized (elements) {
            if (element == null || elements.contains(element)) {
                return;
            }
            elements.add(element);
        }
        ViewConfig.markIndexDirty();
        for (ElementObserver observer : observers) {
            observer.elementAdded(element);
        }
    }

    public void remove(ElementInfo element) {
        synchronized (elements) {
            if (!elements.remove(element)) {
                return;
            }
        }
        ViewConfig.markIndexDirty();
        for (ElementObserver observer : observers) {
            observer.elementRemoved(element);
        }
    }

    public List<ElementInfo> getElements() {
        synchronized (elements) {
            return new ArrayList<>(elements);
        }
    }
}
