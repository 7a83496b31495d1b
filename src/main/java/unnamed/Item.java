package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geometry.Direction3;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector3;

/**
 * An item of a document: a record (ids, names, dates, flags, notes), a placement (an orthonormal frame:
 * origin and axes) and, for a table or a report, its child rows and the lines it writes.
 */
public class Item extends Editor implements ItemBase, ItemEntry {
    /** Edit modes of a measurement panel. */
    public static final Item DEFAULT = new Item();
    public static final Item TRANSLATE = new Item();
    public static final Item ROTATE = new Item();
    /** Whether items are shown (a display setting). */
    public static volatile boolean visible = true;

    // ---- record ----
    private long id;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    private String name = "";
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private long groupId;
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    private String groupName = "";
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    private String groupKey = "";
    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String groupKey) { this.groupKey = groupKey; }
    private String code = "";
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    private long serial;
    public long getSerial() { return serial; }
    private long layerNumber;
    public long getLayerNumber() { return layerNumber; }
    private int version;
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    /** Whom the item belongs to (with its id and kind code); null when not known. */
    private OutputLocation.Ref owner;
    public OutputLocation.Ref getOwner() { return owner; }
    public void setOwner(OutputLocation.Ref owner) { this.owner = owner; }
    private Item creator;
    public Item getCreator() { return creator; }
    public void setCreator(Item creator) { this.creator = creator; }
    private Date created = new Date();
    public Date getCreated() { return created; }
    public void setCreated(Date created) { this.created = created; }
    private Date modified;
    public Date getModified() { return modified; }
    public void setModified(Date modified) { this.modified = modified; }
    private RecordEntry.Category category = new RecordEntry.Category("");
    public RecordEntry.Category getCategory() { return category; }
    public void setCategory(RecordEntry.Category category) { this.category = category; }
    private String comment = "";
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    private String source = "";
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    private String externalId = "";
    public String getExternalId() { return externalId; }
    private int typeId;
    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    private int typeCode;
    public int getTypeCode() { return typeCode; }
    public void setTypeCode(int typeCode) { this.typeCode = typeCode; }
    private String filePath = "";
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    private String displayName = "";
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    private String details = "";
    public String getDetails() { return details; }
    private String note = "";
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    private String uuid = "";
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    private String context = "";
    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }
    private String remarks = "";
    public String getRemarks() { return remarks; }
    private String pageList = "";
    public String getPageList() { return pageList; }
    private Item binary;
    public Item getBinary() { return binary; }
    private String key = "";
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    private double length;
    public double getLength() { return length; }
    public void setLength(double length) { this.length = length; }
    private int index = -1;
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    private RowType type;
    public RowType getType() { return type; }
    public void setType(RowType type) { this.type = type; }
    private Object entry;
    public Object getEntry() { return entry; }
    public void setEntry(Object entry) { this.entry = entry; }
    private Object config;
    private final List<Long> ids = new ArrayList<>();
    private boolean hidden;
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    protected boolean locked;
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    private boolean frozen;
    public boolean isFrozen() { return frozen; }
    private boolean exported;
    public boolean isExported() { return exported; }
    private boolean shared;
    public boolean isShared() { return shared; }
    public void setShared(boolean shared) { this.shared = shared; }
    private boolean template;
    public boolean isTemplate() { return template; }
    private boolean complete;
    public boolean isComplete() { return complete; }
    private boolean ignored;
    public boolean isIgnored() { return ignored; }
    private boolean resolved;
    public boolean isResolved() { return resolved; }
    public void setResolved(boolean resolved) { this.resolved = resolved; }
    private boolean detached;
    public boolean isDetached() { return detached; }
    private boolean reference;
    public boolean isReference() { return reference; }
    public void setReference(boolean reference) { this.reference = reference; }
    private boolean invalid;
    public boolean isInvalid() { return invalid; }
    private boolean editable = true;
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    private boolean active = true;
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    private boolean dirty;
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    private int userDefinedCount;
    public int getUserDefinedCount() { return userDefinedCount; }
    public void setUserDefinedCount(int userDefinedCount) { this.userDefinedCount = userDefinedCount; }
    private boolean created0 = true;
    private int revision;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<Item> children = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private final List<String> headers = new ArrayList<>();
    private final List<String> info = new ArrayList<>();

    // ---- placement ----
    private final Point3 origin = new Point3(0, 0, 0);
    private final Vector3 axisX = new Vector3(1, 0, 0);
    private final Vector3 axisY = new Vector3(0, 1, 0);
    private final Vector3 axisZ = new Vector3(0, 0, 1);

    public Item() {
    }

    /** A copy of the other item's placement and record. */
    public Item(Item other) {
        copyFrom(other);
    }

    /** The name of an item type code, as shown in messages. */
    public static String typeName(int type) {
        return "type " + type;
    }

    /** The label of the n-th column or row when it has no title. */
    public static String labelFor(int index) {
        return "#" + (index + 1);
    }

    /** Copies the record, the placement and the child rows of the other item. */
    public void copyFrom(Item other) {
        if (other == null) {
            return;
        }
        id = other.id; name = other.name; groupId = other.groupId; groupName = other.groupName; groupKey = other.groupKey;
        code = other.code; comment = other.comment; note = other.note; type = other.type; entry = other.entry;
        index = other.index; active = other.active; editable = other.editable; length = other.length;
        origin.set(other.origin); axisX.set(other.axisX); axisY.set(other.axisY); axisZ.set(other.axisZ);
        properties.clear(); properties.putAll(other.properties);
        lines.clear(); lines.addAll(other.lines);
    }

    /** The settings object the item was made with (null when none). */
    public Object getConfig() { return config; }
    public void setConfig(Object config) { this.config = config; }

    /** Records the id of a row taken over by this table. */
    public void addId(long rowId) { ids.add(rowId); }

    /** Moves the placement by the matrix (origin transformed as a point, axes as directions). */
    public void applyTransform(Matrix4 m) {
        if (m == null) {
            return;
        }
        Point3 o = new Point3(origin);
        m.transform(o);
        origin.set(o);
        m.transform(axisX);
        m.transform(axisY);
        m.transform(axisZ);
        axisX.normalize();
        axisY.normalize();
        axisZ.normalize();
        rebuild();
    }

    /** Sets the modification date; {@code notify}: the item is marked changed. */
    public void setModified(Date date, boolean notify) {
        this.modified = date;
        if (notify) {
            dirty = true;
            rebuild();
        }
    }

    public boolean isNew() { return created0; }

    public void setName(String name, boolean notify) {
        this.name = name;
        if (notify) {
            rebuild();
        }
    }

    /** Sets a property to the text of {@code value} (null removes it). */
    public void setProperty(String key, Object value, boolean notify) {
        if (value == null) {
            removeProperty(key);
        } else {
            setProperty(key, String.valueOf(value), notify);
        }
    }

    public void setProperty(String key, String value, boolean notify) {
        properties.put(key, value);
        if (notify) {
            rebuild();
        }
    }

    public String getProperty(String key) { return properties.get(key); }
    public void removeProperty(String key) { properties.remove(key); }

    /** Marks the display data out of date. */
    public void rebuild() { revision++; }
    public int getRevision() { return revision; }

    /** Ends the loading of the item: it is no longer new and its data is rebuilt. */
    public void finish() {
        created0 = false;
        rebuild();
    }

    // ---- children ----

    public List<Item> getChildren() { return children; }
    public int getChildCount() { return children.size(); }
    public int getCount() { return children.size(); }
    public Item getChild(int i) { return children.get(i); }
    public void addChild(Item child) { children.add(child); }

    // ---- lines written to reports ----

    public void addLines(List<String> newLines, int start) {
        for (int i = Math.max(0, start); i < newLines.size(); i++) {
            lines.add(newLines.get(i));
        }
    }

    public List<String> getLines() { return lines; }
    public List<String> getHeaders() { return headers; }
    public boolean hasInfo() { return !info.isEmpty(); }
    public boolean hasData() { return !lines.isEmpty(); }

    public void writeInfo(BufferedWriter writer) throws IOException {
        for (String l : info) {
            writer.write(l);
            writer.newLine();
        }
    }

    public void writeData(BufferedWriter writer) throws IOException {
        for (String l : lines) {
            writer.write(l);
            writer.newLine();
        }
    }

    // ---- placement ----

    public Point3 getOrigin() { return new Point3(origin); }
    public Point3 getCenter() { return new Point3(origin); }
    public void setOrigin(double x, double y, double z) { origin.set(x, y, z); }
    public void setOrigin(org.jogamp.vecmath.Tuple3d p) { origin.set(p.x, p.y, p.z); }
    /** Moves the origin to {@code p}; the axes stay. */
    public void moveOrigin(org.jogamp.vecmath.Tuple3d p) { setOrigin(p); }

    /**
     * Sets the axes: X along {@code x}, Y along the part of {@code y} square to it (each reversed when its flip is
     * set), Z = X x Y.
     */
    public void setAxes(Vector3 x, Vector3 y, boolean flipX, boolean flipY) {
        axisX.set(x);
        axisX.normalize();
        if (flipX) axisX.negate();
        axisY.set(y);
        axisY.scaleAdd(-axisY.dot(axisX), axisX, axisY);
        axisY.normalize();
        if (flipY) axisY.negate();
        axisZ.cross(axisX, axisY);
    }

    /**
     * The four corners (world points) of a rectangle of size a (along X) by b (along Y), centred on the local point
     * (u, v) at height w, counter-clockwise.
     */
    public List<geometry.Point32> rectangle(double u, double v, double w, double a, double b) {
        List<geometry.Point32> corners = new ArrayList<>(4);
        double[][] c = { { -a / 2, -b / 2 }, { a / 2, -b / 2 }, { a / 2, b / 2 }, { -a / 2, b / 2 } };
        for (double[] k : c) {
            corners.add(new geometry.Point32(toWorld(u + k[0], v + k[1], w)));
        }
        return corners;
    }
    public Direction3 getAxisX() { return new Direction3(axisX); }
    public Direction3 getAxisY() { return new Direction3(axisY); }
    public Direction3 getAxisZ() { return new Direction3(axisZ); }

    /** Sets the axes: X along {@code x}, Z along the part of {@code z} square to it, Y = Z x X. */
    public void setAxes(Vector3 x, Vector3 z) {
        axisX.set(x);
        axisX.normalize();
        axisZ.set(z);
        axisZ.scaleAdd(-axisZ.dot(axisX), axisX, axisZ);
        axisZ.normalize();
        axisY.cross(axisZ, axisX);
    }

    /** The world point of local coordinates (u, v, w). */
    public Point3 toWorld(double u, double v, double w) {
        return new Point3(origin.x + u * axisX.x + v * axisY.x + w * axisZ.x,
                origin.y + u * axisX.y + v * axisY.y + w * axisZ.y,
                origin.z + u * axisX.z + v * axisY.z + w * axisZ.z);
    }

    public double localX(double x, double y, double z) {
        return (x - origin.x) * axisX.x + (y - origin.y) * axisX.y + (z - origin.z) * axisX.z;
    }

    public double localY(double x, double y, double z) {
        return (x - origin.x) * axisY.x + (y - origin.y) * axisY.y + (z - origin.z) * axisY.z;
    }

    public double localZ(double x, double y, double z) {
        return (x - origin.x) * axisZ.x + (y - origin.y) * axisZ.y + (z - origin.z) * axisZ.z;
    }

    /** A world direction in local coordinates. */
    public Vector3 toLocalDirection(double x, double y, double z) {
        return new Vector3(x * axisX.x + y * axisX.y + z * axisX.z,
                x * axisY.x + y * axisY.y + z * axisY.z,
                x * axisZ.x + y * axisZ.y + z * axisZ.z);
    }

    /** Turns the placement into its inverse: the frame of the world seen from this one. */
    public void invert() {
        double[][] r = {
                { axisX.x, axisX.y, axisX.z },
                { axisY.x, axisY.y, axisY.z },
                { axisZ.x, axisZ.y, axisZ.z } };
        double ox = -(r[0][0] * origin.x + r[0][1] * origin.y + r[0][2] * origin.z);
        double oy = -(r[1][0] * origin.x + r[1][1] * origin.y + r[1][2] * origin.z);
        double oz = -(r[2][0] * origin.x + r[2][1] * origin.y + r[2][2] * origin.z);
        axisX.set(r[0][0], r[1][0], r[2][0]);
        axisY.set(r[0][1], r[1][1], r[2][1]);
        axisZ.set(r[0][2], r[1][2], r[2][2]);
        origin.set(ox, oy, oz);
    }

    // ---- listing in reports ----

    /** Adds one line per child of {@code item}, indented by level; a colour given for a level follows the name. */
    public void appendLines(List<String> out, int level, Item item, ArrayList<java.awt.Color> colors, Matrix4 matrix) {
        String indent = "  ".repeat(Math.max(0, level));
        for (Item child : item.getChildren()) {
            java.awt.Color c = colors != null && level + 1 < colors.size() ? colors.get(level + 1) : null;
            out.add(indent + child.getName()
                    + (c != null ? String.format(" #%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()) : ""));
            appendLines(out, level + 1, child, colors, matrix);
        }
    }

    /** Adds one line per child of {@code item} after its label; with details, the child's origin in the matrix. */
    public void appendLines(List<String> out, int level, Item item, Matrix4 matrix, String label, boolean details) {
        appendLines(out, level, item, matrix, label, details, false);
    }

    /** Like {@link #appendLines(List, int, Item, Matrix4, String, boolean)}; with entries, each child's data lines follow it. */
    public void appendLines(List<String> out, int level, Item item, Matrix4 matrix, String label, boolean details,
                            boolean entries) {
        String indent = "  ".repeat(Math.max(0, level));
        for (Item child : item.getChildren()) {
            StringBuilder line = new StringBuilder(indent);
            if (label != null && !label.isEmpty()) {
                line.append(label).append(' ');
            }
            line.append(child.getName());
            if (details) {
                Point3 o = child.getOrigin();
                if (matrix != null) {
                    matrix.transform(o);
                }
                line.append(String.format(java.util.Locale.US, " (%.3f, %.3f, %.3f)", o.x, o.y, o.z));
            }
            out.add(line.toString());
            if (entries) {
                for (String l : child.getLines()) {
                    out.add(indent + "  " + l);
                }
            }
            appendLines(out, level + 1, child, matrix, label, details, entries);
        }
    }

    /** Writes the item to the report: its name and group, its origin in the matrix, then its data lines. */
    public void export(ReportWriter writer, Matrix4 matrix) throws IOException {
        Point3 o = getOrigin();
        if (matrix != null) {
            matrix.transform(o);
        }
        writer.writeLine(name + "\t" + (groupKey == null ? "" : groupKey)
                + String.format(java.util.Locale.US, "\t%.6f\t%.6f\t%.6f", o.x, o.y, o.z));
        for (String l : lines) {
            writer.writeLine(l);
        }
    }

    /**
     * Whether the ray from the world origin along the direction (dx, dy, dz) passes through the bounds of the item
     * (see {@link #getOptions()}).
     */
    public boolean intersects(double dx, double dy, double dz) {
        Options box = getOptions();
        if (!box.isNonEmpty()) {
            return false;
        }
        double[] min = { box.getMin().x, box.getMin().y, box.getMin().z };
        double[] max = { box.getMax().x, box.getMax().y, box.getMax().z };
        double[] dir = { dx, dy, dz };
        double near = 0;
        double far = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (dir[axis] == 0) {
                if (min[axis] > 0 || max[axis] < 0) {
                    return false;
                }
                continue;
            }
            double t1 = min[axis] / dir[axis];
            double t2 = max[axis] / dir[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) {
                return false;
            }
        }
        return true;
    }

    /** The name, as the views show it. */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
