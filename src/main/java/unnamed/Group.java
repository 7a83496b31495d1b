package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import geometry.GeoPoint;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/**
 * A named group. In a property sheet it is a row holding rows (with a title, a level and a layout, and
 * a shared expanded state); in a plan it holds the pose entries and the motions of the plan.
 */
public class Group extends Plan {
    /** One motion of a plan: from a source point, along a direction, with a weight and a duration. */
    public static final class Motion {
        public final int id;
        public final Vector3 out;
        public final double weight;
        public final Vector3 in;
        public final Point32 source;
        public final long duration;
        public final String label;

        Motion(int id, Vector3 out, double weight, Vector3 in, Point32 source, long duration, String label) {
            this.id = id;
            this.out = out;
            this.weight = weight;
            this.in = in;
            this.source = source;
            this.duration = duration;
            this.label = label;
        }
    }

    private final Messages title;
    private final int level;
    private final MigLayoutBuilder layout;
    private final List<Row> rows = new ArrayList<>();
    private AtomicBoolean expanded = new AtomicBoolean(true);
    private final List<PoseEntry> entries = new ArrayList<>();
    private final List<Motion> motions = new ArrayList<>();
    private int revision;

    public Group() {
        this(null, 0, null, new Row[0]);
    }

    public Group(Messages title, Row[] rows) {
        this(title, 0, null, rows);
    }

    public Group(Messages title, List<Row> rows) {
        this(title, 0, null, rows.toArray(new Row[0]));
    }

    /** A group of rows at the given level, with no layout of its own. */
    public Group(Messages title, int level, Row... rows) {
        this(title, level, null, rows);
    }

    public Group(Messages title, int level, MigLayoutBuilder layout, Row... rows) {
        super(title == null ? "" : String.valueOf(title));
        this.title = title;
        this.level = level;
        this.layout = layout;
        this.rows.addAll(Arrays.asList(rows));
    }

    /** Shares the expanded/collapsed state with other groups; returns this group. */
    public Group withExpandedState(AtomicBoolean state) {
        this.expanded = state;
        return this;
    }

    public boolean isExpanded() { return expanded.get(); }
    public Messages getTitle() { return title; }
    public int getLevel() { return level; }
    public MigLayoutBuilder getLayout() { return layout; }
    public List<Row> getRows() { return rows; }

    /** Appends the title line, then the rows one level deeper. */
    public void appendTo(List<String> builder, int indent) {
        StringBuilder pad = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            pad.append("  ");
        }
        if (title != null) {
            builder.add(pad + String.valueOf(title));
        }
        for (Row row : rows) {
            row.appendTo(builder, title != null ? indent + 1 : indent);
        }
    }

    // ---- plan ----

    @Override
    public void setName(String name) { super.setName(name == null ? "" : name); }
    public List<PoseEntry> getEntries() { return entries; }

    public void addEntry(int index, Point3 position, double angle, Vector3 type, GeoPoint geo, long duration, String description) {
        entries.add(new PoseEntry(index, position, angle, type, geo, duration, description));
        refresh();
    }

    public void addMotion(int id, Vector3 out, double weight, Vector3 in, Point32 source, long duration, String label) {
        motions.add(new Motion(id, out, weight, in, source, duration, label));
        refresh();
    }

    /** Marks the plan changed (its views read it again). */
    public void refresh() { revision++; }
    public int getRevision() { return revision; }
}
