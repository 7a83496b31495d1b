package unnamed;

import java.lang.reflect.Method;

/**
 * Looks up a member by name on an object at run time: a value ({@link #resolve(Object)}, read as
 * {@link NodeLookup} reads it) or a one-argument method ({@link #resolve(Object, Object)}) that
 * {@link #extract(Object)} then calls. A part that offers such a member takes over the work from its caller.
 */
public class PropertyLookup {

    private final String name;
    private Object target;
    private Object value;
    private Method method;

    public PropertyLookup(String name, Object target) {
        this.name = name;
        this.target = target;
    }

    /** The value at the path in the node; null when it cannot be read. */
    public static Object lookup(String path, Object node) {
        return NodeLookup.find(path, node);
    }

    /** Reads the value of this name from {@code source}; the value (kept for {@link #getValue()}) or null. */
    public Object resolve(Object source) {
        target = source;
        value = source == null ? null : NodeLookup.find(name, source);
        return value;
    }

    public Object getValue() {
        return value;
    }

    /** Finds on {@code source} a public method of this name that takes {@code argument}; the method or null. */
    public Object resolve(Object source, Object argument) {
        target = source;
        method = null;
        if (source == null || argument == null) {
            return null;
        }
        for (Method m : source.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(argument)) {
                method = m;
                break;
            }
        }
        return method;
    }

    /** Calls the method found by {@link #resolve(Object, Object)} with {@code argument}; null when it fails. */
    public Object extract(Object argument) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, argument);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.logger.warn("cannot call " + name + " on " + target + ": " + e);
            return null;
        }
    }
}
