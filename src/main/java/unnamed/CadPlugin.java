package unnamed;

import java.util.List;

/**
 * A plug-in the plug-in loader loads from a jar or a class folder and registers under its name: a {@link Plugin}
 * with a name and a validity check.
 */
public interface CadPlugin extends Plugin {

    /** The name the plug-in is registered under (its class's simple name unless it says otherwise). */
    default String getName() {
        return name();
    }

    /** True when the plug-in can be registered: it has a name. */
    default boolean isValid() {
        String name = getName();
        return name != null && !name.isBlank();
    }

    /** Adds what the plug-in offers for the given type to the list. */
    default void collectInstances(Object type, List<Drawable> instances) {
        populate(type, instances);
    }
}
