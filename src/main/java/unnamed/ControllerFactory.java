package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;

/**
 * Picks the controller a start asks for: an argument that names a {@link Controller} class (with a constructor
 * without parameters) makes the program start with that controller instead of the default one.
 */
public final class ControllerFactory {

    private ControllerFactory() {
    }

    /** A maker of the controller named in {@code args}, or null when no argument names one. */
    public static Supplier<Controller> forArgs(String[] args) {
        if (args == null) {
            return null;
        }
        for (String arg : args) {
            Constructor<? extends Controller> constructor = controllerConstructor(arg);
            if (constructor != null) {
                return () -> {
                    try {
                        return constructor.newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new IllegalStateException("cannot create controller " + arg, e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("cannot create controller " + arg, e.getCause());
                    }
                };
            }
        }
        return null;
    }

    private static Constructor<? extends Controller> controllerConstructor(String className) {
        if (className == null || !className.matches("[\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}.$]*")) {
            return null;
        }
        try {
            Class<?> type = Class.forName(className, false, ControllerFactory.class.getClassLoader());
            if (!Controller.class.isAssignableFrom(type)) {
                return null;
            }
            return type.asSubclass(Controller.class).getConstructor();
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
            return null;
        }
    }
}
