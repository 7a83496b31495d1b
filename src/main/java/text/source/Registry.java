package text.source;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Binding;

/** Keeps one {@link ValueHolder} per resource and binding, so that values reading the same resource share it. */
public class Registry {

    /** The registry of the program. */
    public static final Registry shared = new Registry();

    /** The holders of one resource, per binding. */
    public static final class Entry {
        private final Resource resource;
        private final Map<Binding<?>, ValueHolder> holders = new ConcurrentHashMap<>();

        Entry(Resource resource) {
            this.resource = resource;
        }

        /** The holder of the resource for {@code binding}, made the first time it is asked for. */
        public ValueHolder get(Binding<?> binding) {
            return holders.computeIfAbsent(binding, b -> new ValueHolder(resource));
        }
    }

    private final Map<Resource, Entry> entries = new ConcurrentHashMap<>();

    public Entry get(Resource resource) {
        return entries.computeIfAbsent(resource, Entry::new);
    }
}
