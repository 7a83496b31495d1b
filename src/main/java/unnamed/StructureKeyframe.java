package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Matrix42;

/**
 * A keyframe of a sequence (household) and the structure it moves: the scene object and item it
 * places, its start and end transforms and duration, its group and members, limits, preset and the
 * records and entries logged for it. Edits are kept pending until {@link #commit()}.
 */
public class StructureKeyframe implements KeyframeBase, MoneyRecord, SavePanel.EditorSource, Description {

    /** The angle limits of a structure's joints (six axes), each off and -180..180 until set. */
    public static final class JointLimits {
        public AngleLimit limitA = new AngleLimit();
        public AngleLimit limitB = new AngleLimit();
        public AngleLimit limitC = new AngleLimit();
        public AngleLimit limitD = new AngleLimit();
        public AngleLimit limitE = new AngleLimit();
        public AngleLimit limitF = new AngleLimit();
    }

    /** The area a keyframe covers: its type and size. */
    public static final class Area {
        private final String type;
        private final double value;

        public Area(String type, double value) {
            this.type = type;
            this.value = value;
        }

        public String getType() { return type; }
        public double getValue() { return value; }
    }

    /** The settings of the structure: the transform new keyframes start from. */
    public static final class StructureSettings {
        private Matrix42 defaultMatrix = new Matrix42();

        public StructureSettings() { defaultMatrix.setIdentity(); }
        public Matrix42 getDefaultMatrix() { return defaultMatrix; }
    }

    private final Household sequence;
    private final Calendar calendar = Calendar.getInstance();
    private final List<ListEntry> entries = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Object> members = new ArrayList<>();
    private final JointLimits limits = new JointLimits();
    private final StructureSettings settings = new StructureSettings();
    private String id;
    private String name;
    private String number;
    private String start;
    private String end;
    private String comment;
    private Area area;
    private PropertySource target;
    private Plan plan;
    private Group preset;
    private Group group;
    private SceneObject node;
    private SceneObject item;
    private Item2 placedItem;
    private PropertyMap properties;
    private Matrix42 matrix;
    private Matrix42 startTransform;
    private Matrix42 endTransform;
    private GeoPoint position = new GeoPoint();
    private long duration;
    private boolean dirty;

    public StructureKeyframe(Household sequence) {
        this.sequence = sequence;
        this.id = String.valueOf(System.identityHashCode(this));
    }

    /**
     * Shows a matrix on a source: its attributes take the row's attributes and a copy of {@code matrix} under
     * "matrix"; a null matrix takes the shown matrix off again.
     */
    public static void link(MatrixSource target, Matrix4 matrix, AttributeMap attributes) {
        if (target == null || target.isReadOnly()) return;
        Object shown = target.getAttributes();
        if (!(shown instanceof AttributeMap)) return;
        AttributeMap values = (AttributeMap) shown;
        if (matrix == null) {
            values.remove("matrix");
            return;
        }
        if (attributes != null && attributes != values) values.putAll(attributes);
        values.put("matrix", new Matrix4(matrix));
    }

    /** The transform of a scene object, scaled by its "scale" property when set. */
    public static Matrix42 computeTransform(PropertyMap properties, SceneObject object) {
        Matrix42 m = new Matrix42();
        m.setIdentity();
        if (object != null && object.getTransform() != null) m.set(object.getTransform());
        if (properties != null) {
            double scale = properties.getDouble("scale", 1.0);
            if (scale != 1.0) m.setScale(m.getScale() * scale);
        }
        return m;
    }

    // ---- owner -----------------------------------------------------------------------------------

    public Household getParent() { return sequence; }

    public Household getDocument() { return sequence; }

    public Calendar getCalendar() { return calendar; }

    public List<ListEntry> getEntries() { return entries; }

    /** What saving this keyframe describes: the keyframe itself (see {@link RecordFactory#toItem(Object)}). */
    @Override
    public Description getEditor() { return this; }

    public List<Record> getRecords() { return records; }

    public StructureSettings getSettings() { return settings; }

    // ---- identity ----------------------------------------------------------------------------------

    public String getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; dirty = true; }

    public void setNumber(String number) { this.number = number; if (id == null || id.isEmpty()) id = number; }

    public String getNumber() { return number; }

    public String getStart() { return start; }

    public String getEnd() { return end; }

    public String getComment() { return comment; }

    public Area getArea() { return area; }

    public void setArea(Area area) { this.area = area; }

    public PropertySource getTarget() { return target; }

    public void setTarget(PropertySource target) { this.target = target; }

    public Plan getPlan() { return plan; }

    public void setPlan(Plan plan) { this.plan = plan; }

    public Group getPreset() { return preset; }

    public void setPreset(Group preset) { this.preset = preset; }

    public Group getGroup() { return group; }

    public List<Object> getMembers() { return members; }

    public JointLimits getLimits() { return limits; }

    // ---- placed object -------------------------------------------------------------------------------

    public SceneObject getNode() { return node; }

    public void setNode(SceneObject node) { this.node = node; dirty = true; }

    public SceneObject getSceneObject() { return node; }

    public SceneObject getObject() { return node; }

    public SceneObject getItem() { return item; }

    public void setItem(Item2 item) { this.placedItem = item; dirty = true; }

    public boolean hasItemName() { return item != null && name != null && !name.isEmpty(); }

    public String getItemName() { return name; }

    public Matrix42 getMatrix() { return matrix; }

    public void setMatrix(Matrix42 matrix) { this.matrix = matrix; dirty = true; }

    public GeoPoint getPosition() {
        if (matrix != null) return new GeoPoint(matrix.m03, matrix.m13, matrix.m23);
        return position;
    }

    public Matrix42 getStartTransform() { return startTransform; }

    public Matrix42 getEndTransform() { return endTransform; }

    public long getDuration() { return duration; }

    /** Sets the keyframe from the editor fields; pending until {@link #commit()}. */
    public void update(long time, String name, Group group, SceneObject item, PropertyMap properties, Matrix4 transform,
                       ArrayList<?> linked) {
        this.duration = time;
        this.name = name;
        this.group = group;
        this.item = item;
        this.properties = properties;
        if (transform != null) {
            this.endTransform = new Matrix42(transform);
            if (startTransform == null) startTransform = computeTransform(properties, item);
        }
        members.clear();
        if (linked != null) members.addAll(linked);
        dirty = true;
    }

    /** Brings derived values up to date: the matrix follows the end transform. */
    public void update() {
        if (endTransform != null) matrix = new Matrix42(endTransform);
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    /** Makes the pending edit part of its sequence: the keyframe joins the sequence's keyframes. */
    public void commit() {
        if (dirty && sequence != null && !sequence.getKeyframes().contains(this)) sequence.getKeyframes().add(this);
        dirty = false;
    }

    public boolean isDirty() { return dirty; }

    public PropertyMap getProperties() { return properties; }

    @Override
    public String toString() { return name != null ? name : id; }
}
