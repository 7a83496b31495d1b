package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The collision sections of the scene (one controller for the program, made when the collision feature is on): the
 * distance at which rays are cut into sections, the section distance along each path, and whether the collision
 * checks run.
 */
public class SectionController {

    private static SectionController current;

    private float distance;
    private final Map<Object, Float> pathDistances = new LinkedHashMap<>();
    private boolean running;

    /** The program's controller; null while the collision feature is off. */
    public static synchronized SectionController current() {
        if (current == null && Feature.COLLISION.isEnabled()) {
            current = new SectionController();
        }
        return current;
    }

    /** Sets the ray section distance in metres; {@code log}: the change is logged. */
    public synchronized void setDistance(float metres, boolean log) {
        if (metres < 0) {
            throw new IllegalArgumentException("negative section distance " + metres);
        }
        distance = metres;
        if (log) {
            Log.logger.info("Ray section distance " + metres + " m");
        }
    }

    /** Sets the section distance in metres along {@code path} (null: every path); {@code log}: logged. */
    public synchronized void setPathSectionDistance(float metres, Object path, boolean log) {
        if (metres < 0) {
            throw new IllegalArgumentException("negative section distance " + metres);
        }
        if (path == null) {
            pathDistances.clear();
        }
        pathDistances.put(path, metres);
        if (log) {
            Log.logger.info("Path section distance " + metres + " m" + (path == null ? "" : " for " + path));
        }
    }

    /** Drops every section distance and stops the checks. */
    public synchronized void clearAll() {
        distance = 0f;
        pathDistances.clear();
        running = false;
    }

    /** Starts or stops the collision checks. */
    public synchronized void setRunning(boolean running) {
        this.running = running;
        Log.logger.info("Collision checks " + (running ? "started" : "stopped"));
    }
}
