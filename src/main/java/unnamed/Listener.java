package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Hears the events of an {@link EventSource}. */
@FunctionalInterface
public interface Listener {

    /** Called with each event the source sends. */
    void handle(Event event);

    /** The components among {@code items} (the menu items that listen to a button strip's popup). */
    static List<Component> of(Collection<?> items) {
        List<Component> components = new ArrayList<>();
        if (items != null) {
            for (Object o : items) {
                if (o instanceof Component) {
                    components.add((Component) o);
                }
            }
        }
        return components;
    }
}
