package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The record types that stored data names by number: one class per type id. */
final class TypeRegistry {

    private static final Map<Integer, Class<?>> TYPES = new ConcurrentHashMap<>();

    private TypeRegistry() {
    }

    /**
     * Registers {@code type} under {@code id}; registering it again is harmless, another class under a taken id is
     * refused.
     */
    static void register(int id, Class<?> type) {
        Class<?> known = TYPES.putIfAbsent(id, type);
        if (known != null && known != type) {
            throw new IllegalArgumentException("type id " + id + " is taken by " + known.getName());
        }
    }
}
