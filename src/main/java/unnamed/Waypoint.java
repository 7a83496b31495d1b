package unnamed;

import geometry.Vector3;

/**
 * A waypoint of a pose sequence: where it is (relative to the previous one), its rotation (angle
 * about an axis), heading, how long the move takes, when it is reached, and notes.
 */
public class Waypoint {

    private final int id;
    private int index;
    private final Vector3 position;
    private final float angle;
    private final String axis;
    private final long duration;
    private long time;
    private double heading;
    private String modelName = "";
    private String comment;
    private String notes = "";

    public Waypoint(int id, Vector3 position, float angle, String axis, long duration, String comment) {
        this.id = id;
        this.index = id;
        this.position = position == null ? new Vector3() : position;
        this.angle = angle;
        this.axis = axis;
        this.duration = duration;
        this.comment = comment == null ? "" : comment;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Vector3 getPosition() {
        return position;
    }

    /** The rotation angle (radians) about {@link #getAxis()}. */
    public float getAngle() {
        return angle;
    }

    public String getAxis() {
        return axis;
    }

    /** How long the move to this waypoint takes (ms). */
    public long getDuration() {
        return duration;
    }

    /** When the waypoint is reached (ms from the start). */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getHeading() {
        return heading;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public String getModelName() {
        return modelName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /** The straight distance of the move (length of the position offset). */
    public double getDistance() {
        return position.length();
    }
}
