package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

/** Facts about the environment the program runs in, read from the JVM and system properties. */
public final class EnvironmentCheck {
    private EnvironmentCheck() {
    }

    /** Started from a development tree (system property {@code app.dev=true}). */
    public static boolean isDevelopment() {
        return Boolean.getBoolean("app.dev");
    }

    /** A development build: development mode or a build without a version in its manifest. */
    public static boolean isDevBuild() {
        return isDevelopment() || EnvironmentCheck.class.getPackage().getImplementationVersion() == null;
    }

    /** Debug output requested (system property {@code app.debug=true}). */
    public static boolean isDebug() {
        return Boolean.getBoolean("app.debug") || isDevelopment();
    }

    /** No user to answer dialogs: headless, or asked to run unattended. */
    public static boolean isUnattended() {
        return GraphicsEnvironment.isHeadless() || Boolean.getBoolean("app.unattended");
    }

    /** Output goes to a file or pipe rather than a console (so carriage returns are of no use). */
    public static boolean isRedirected() {
        return System.console() == null;
    }

    /** A display is available for interactive work. */
    public static boolean isValid() {
        return !GraphicsEnvironment.isHeadless();
    }

    /** The interactive environment is ready (used to decide whether default arguments may be used). */
    public static boolean check() {
        return isValid() && !isUnattended();
    }

    /** The native CAD exchange library supports this platform (64-bit Windows or Linux). */
    public static boolean isSupported() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        boolean os64 = arch.contains("64");
        return os64 && (os.contains("win") || os.contains("linux"));
    }
}
