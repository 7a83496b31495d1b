package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * A fix: a numbered, timed stop at a position with a heading, a tag (the axis or kind chosen) and a note,
 * held by a group or layer.
 */
public class Fix {
    private int index;
    private final Object owner;
    private final Point3d position;
    private double heading;
    private String tag;
    private long duration;
    private String note;

    public Fix(int index, Object owner, double x, double y, double z, double heading, String tag, long duration, String note) {
        this.index = index;
        this.owner = owner;
        this.position = new Point3d(x, y, z);
        this.heading = heading;
        this.tag = tag;
        this.duration = duration;
        this.note = note;
    }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getNumber() { return index; }
    public int getId() { return index; }
    public Object getOwner() { return owner; }
    public Point3d getPosition() { return position; }
    /** Heading in radians. */
    public double getHeading() { return heading; }
    public double getAngle() { return heading; }
    public void setHeading(double heading) { this.heading = heading; }
    public String getTag() { return tag; }
    public String getAxis() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    /** Duration of the stop. */
    public long getDuration() { return duration; }
    public long getAmount() { return duration; }
    public void setAmount(long duration) { this.duration = duration; }
    public String getNote() { return note; }
    public String getComment() { return note; }
    public void setNote(String note) { this.note = note; }
}
