package unnamed;

import java.io.File;
import java.util.List;

/**
 * A part that extends the program: a loadable plugin (initialised with the application, asked whether it can load a
 * file) or a named key it contributes, e.g. a property of a shape. Keys are usually enum constants; the lifecycle
 * methods then keep their defaults.
 */
public interface Plugin {

    /** The name of the plugin or key (the constant's name for an enum). */
    default String name() {
        return getClass().getSimpleName();
    }

    /** The name shown to the user. */
    default String getTitle() {
        return name();
    }

    /** This plugin seen as the given type, or null when it is not one. */
    default <T> T as(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    default <T> T unwrap(Class<T> type) {
        return as(type);
    }

    /** Sets the plugin up for the application; false when it cannot work. */
    default boolean initialize(App app, PluginLoader pluginLoader) {
        return true;
    }

    /** Whether the plugin reads the given file. */
    default boolean canLoad(File file) {
        return false;
    }

    /** The priority among plugins that read the same file (higher first). */
    default PluginVersion getPriority() {
        return new PluginVersion(0, 0);
    }

    /** The version of the plugin's options. */
    default PluginVersion getOptions() {
        return new PluginVersion(0, 0);
    }

    /** The class loader the plugin was loaded with. */
    default void setClassLoader(ClassLoader classLoader) {
    }

    /** Adds what the plugin draws for an object to the list. */
    default void populate(Object source, List<Drawable> drawables) {
    }

    /** Whether the plugin is ready for use. */
    default boolean isAvailable() {
        return true;
    }
}
