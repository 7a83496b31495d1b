package unnamed;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The edition listeners of each {@link ToolHost} (an interface keeps no fields): kept weakly by host, in the order
 * they were added. The lists may be iterated while listeners are added or removed.
 */
final class Listeners {

    private static final Map<ToolHost, List<Paintable<EditionEvent>>> BY_HOST = new WeakHashMap<>();

    private Listeners() {
    }

    /** The listeners of {@code host} (an empty list when it has none). */
    static synchronized List<Paintable<EditionEvent>> get(ToolHost host) {
        return BY_HOST.computeIfAbsent(host, h -> new CopyOnWriteArrayList<>());
    }

    /** Adds {@code listener} to the listeners of {@code host}, once. */
    static synchronized void add(ToolHost host, Paintable<EditionEvent> listener) {
        if (listener == null) {
            return;
        }
        List<Paintable<EditionEvent>> list = get(host);
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    static synchronized void remove(ToolHost host, Paintable<EditionEvent> listener) {
        List<Paintable<EditionEvent>> list = BY_HOST.get(host);
        if (list != null) {
            list.remove(listener);
        }
    }

    static synchronized void clear(ToolHost host) {
        BY_HOST.remove(host);
    }
}
