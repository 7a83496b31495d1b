package unnamed;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Finds a value in an object by a path of names separated by dots ("frame.origin.x"): each name is looked up in a
 * map, asked of a {@link NodeResolver}, or read with the object's getter ({@code getName()}, {@code isName()} or
 * {@code name()}).
 */
public final class NodeLookup {

    private NodeLookup() {
    }

    /** The value at the path in the node; null when a part of the path is missing. */
    public static Object lookup(String path, Object node) throws Exception {
        Object current = node;
        if (path == null || path.isEmpty()) {
            return current;
        }
        for (String name : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = step(current, name);
        }
        return current;
    }

    /** Like {@link #lookup} but a path that cannot be read gives null (and is logged). */
    public static Object find(String path, Object node) {
        try {
            return lookup(path, node);
        } catch (Exception e) {
            Log.logger.debug("cannot look up " + path + " in " + node + ": " + e);
            return null;
        }
    }

    private static Object step(Object current, String name) throws Exception {
        if (current instanceof Map) {
            return ((Map<?, ?>) current).get(name);
        }
        if (current instanceof NodeResolver) {
            return ((NodeResolver) current).resolve(name);
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String candidate : new String[] {"get" + cap, "is" + cap, name}) {
            Method m = findMethod(current.getClass(), candidate);
            if (m != null) {
                return m.invoke(current);
            }
        }
        throw new NoSuchMethodException(current.getClass().getName() + " has no value " + name);
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 0 && m.getReturnType() != void.class) {
                return m;
            }
        }
        return null;
    }
}
