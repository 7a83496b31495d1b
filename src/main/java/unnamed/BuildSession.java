package unnamed;

import java.time.Instant;

/** The session of the running program in which projects are built: when it started. */
public class BuildSession {

    private static BuildSession current;

    private final Instant started = Instant.now();

    /** The session of this run of the program (made on first use). */
    public static synchronized BuildSession current() {
        if (current == null) {
            current = new BuildSession();
        }
        return current;
    }

    @Override
    public String toString() {
        return "build session since " + started;
    }
}
