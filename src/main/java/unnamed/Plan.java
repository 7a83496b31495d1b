package unnamed;

import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named route: its waypoints in order, each a move and turn from the one before. The groups of the project model
 * (sequence types and presets, {@link Group}) are plans; a plan is also a row of a property sheet.
 */
public abstract class Plan extends Row {
    private String name;
    private final List<Waypoint> waypoints = new ArrayList<>();

    public Plan(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Waypoint> getWaypoints() {
        return Collections.unmodifiableList(waypoints);
    }

    /** Adds a waypoint at the end of the route and returns it. */
    public Waypoint addWaypoint(int id, Vector3 position, float angle, String axis, long duration, String comment) {
        Waypoint waypoint = new Waypoint(id, position, angle, axis, duration, comment);
        waypoint.setIndex(waypoints.size());
        waypoints.add(waypoint);
        return waypoint;
    }

    /** Puts the waypoints back in order after edits: numbers them and times each from the start of the route. */
    public void update() {
        long time = 0;
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint w = waypoints.get(i);
            w.setIndex(i);
            w.setTime(time);
            time += w.getDuration();
        }
    }

    /** The time the whole route takes. */
    public long getDuration() {
        long total = 0;
        for (Waypoint w : waypoints) {
            total += w.getDuration();
        }
        return total;
    }

    @Override
    public String toString() {
        return name;
    }
}
