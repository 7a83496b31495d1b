package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Keeps the listeners of each {@link EventSource} (an interface cannot hold them itself). */
public final class ListenerRegistry {

    private static final Map<EventSource, List<Listener>> LISTENERS =
            Collections.synchronizedMap(new IdentityHashMap<>());

    private ListenerRegistry() {
    }

    /** Adds a listener to the source (once). */
    public static void addListener(EventSource source, Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (LISTENERS) {
            List<Listener> list = LISTENERS.computeIfAbsent(source, s -> new ArrayList<>());
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Removes a listener from the source. */
    public static void removeListener(EventSource source, Listener listener) {
        synchronized (LISTENERS) {
            List<Listener> list = LISTENERS.get(source);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    LISTENERS.remove(source);
                }
            }
        }
    }

    /** Removes every listener of the source. */
    public static void removeListeners(EventSource source) {
        LISTENERS.remove(source);
    }

    /** The listeners of the source, in the order they were added (a copy: a listener may remove itself). */
    public static List<Listener> getListeners(EventSource source) {
        synchronized (LISTENERS) {
            List<Listener> list = LISTENERS.get(source);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }
}
