package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The registered plugins and the meta elements of the model that belong to each owner (assembly, container,
 * target). Code asks it for the plugin of an element, or has every element of an owner visited.
 */
public final class PluginRegistry {
    private static final PluginRegistry INSTANCE = new PluginRegistry();

    /** A plugin with the kind of meta element it handles. */
    public static final class Registration {
        public final Plugin plugin;
        public final Class<? extends MetaElement> elementType;

        Registration(Plugin plugin, Class<? extends MetaElement> elementType) {
            this.plugin = plugin;
            this.elementType = elementType;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private final Map<Object, List<MetaElement>> elements = new IdentityHashMap<>();

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers a plugin for a kind of meta element. */
    public synchronized void register(Plugin plugin, Class<? extends MetaElement> elementType) {
        registrations.add(new Registration(plugin, elementType));
    }

    /** Attaches a meta element to its owner (an assembly, container or target). */
    public synchronized void addElement(Object owner, MetaElement element) {
        elements.computeIfAbsent(owner, k -> new ArrayList<>()).add(element);
    }

    /** The number of registered plugins. */
    public synchronized int count() {
        return registrations.size();
    }

    /** The registration of the plugin that handles the element; null if none (or the plugin is not available). */
    public static Registration find(MetaElement element, Object target) {
        if (element == null) {
            return null;
        }
        synchronized (INSTANCE) {
            for (Registration r : INSTANCE.registrations) {
                if (r.elementType.isInstance(element) && r.plugin.isAvailable()) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Hands every meta element of the owner to the consumer; false when the owner has none. */
    @SuppressWarnings("unchecked")
    public <T> boolean visit(Consumer<T> consumer, Object owner) {
        List<MetaElement> list = elementsOf(owner);
        for (MetaElement element : list) {
            consumer.accept((T) element);
        }
        return !list.isEmpty();
    }

    /** Hands every meta element of the target that a plugin handles to the action; false when there is none. */
    @SuppressWarnings("unchecked")
    public <T> boolean collect(Consumer<T> action, Object target) {
        List<MetaElement> list = elementsOf(target);
        boolean any = false;
        for (MetaElement element : list) {
            if (find(element, target) != null) {
                action.accept((T) element);
                any = true;
            }
        }
        return any;
    }

    /** A copy of the meta elements of the owner (empty when it has none). */
    private synchronized List<MetaElement> elementsOf(Object owner) {
        return new ArrayList<>(elements.getOrDefault(owner, List.of()));
    }

    /** How much the plugins report: the setting "plugins.verbosity" (0 when not set). */
    public int getVerbosity() {
        return Integer.getInteger("plugins.verbosity", 0);
    }

    /** The plugin profile in use: the setting "plugins.profile", null when not set. */
    public String getActiveProfile() {
        return System.getProperty("plugins.profile");
    }
}
