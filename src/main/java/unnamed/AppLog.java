package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The logger of the application's panels. */
public final class AppLog {

    public static final Logger logger = LogManager.getLogger("app");

    private AppLog() {
    }
}
