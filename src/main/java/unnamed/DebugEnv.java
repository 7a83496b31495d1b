package unnamed;

/** Debug and development switches, from system properties (-Ddebug=true, -Ddevelopment=true). */
public class DebugEnv {

    public static boolean isDebug() {
        return Boolean.getBoolean("debug");
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean enabled() {
        return isDebug();
    }

    public static boolean isDevelopment() {
        return Boolean.getBoolean("development");
    }
}
