package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * The controller of a start without a screen (a headless Java, e.g. run from a script): the start then runs on the
 * command line, without the main window.
 */
public class CommandChecker extends Controller {

    /** True when this start has no screen to show windows on, so it runs on the command line. */
    public static boolean isCommandLine(String[] args) {
        return GraphicsEnvironment.isHeadless();
    }
}
