package unnamed;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geometry.Matrix4;

/**
 * An object of the model: its record (ids, names, dates, display flags, comments), its display state
 * (colour, style, tag, selectable), its values written in the report files, and, for a table entity,
 * the rows it holds.
 */
public class Entity implements BaseEntity, ModelObject, Source {
    private long id;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    private String name = "";
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private long locationId;
    public long getLocationId() { return locationId; }
    private int classId;
    public int getClassId() { return classId; }
    private long groupId;
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    private int creatorId;
    public int getCreatorId() { return creatorId; }
    public void setCreatorId(int creatorId) { this.creatorId = creatorId; }
    private String creatorName = "";
    public String getCreatorName() { return creatorName; }
    private Date creationDate = new Date();
    public Date getCreationDate() { return creationDate; }
    public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
    private Date lastModifiedDate;
    public Date getLastModifiedDate() { return lastModifiedDate; }
    private String attachedFile = "";
    public String getAttachedFile() { return attachedFile; }
    public void setAttachedFile(String attachedFile) { this.attachedFile = attachedFile; }
    private String siteNodePath = "";
    public String getSiteNodePath() { return siteNodePath; }
    private String srcLocatorName = "";
    public String getSrcLocatorName() { return srcLocatorName; }
    private String comments = "";
    public String getComments() { return comments; }
    private String hyperlink = "";
    public String getHyperlink() { return hyperlink; }
    public void setHyperlink(String hyperlink) { this.hyperlink = hyperlink; }
    private String specificData = "";
    public String getSpecificData() { return specificData; }
    public void setSpecificData(String specificData) { this.specificData = specificData; }
    private WriteMetadata metadata = new WriteMetadata();
    public WriteMetadata getMetadata() { return metadata; }
    public void setMetadata(WriteMetadata metadata) { this.metadata = metadata; }
    private boolean displayedByDefault = true;
    public boolean isDisplayedByDefault() { return displayedByDefault; }
    public void setDisplayedByDefault(boolean displayedByDefault) { this.displayedByDefault = displayedByDefault; }
    private boolean commentEditingAllowed = true;
    public boolean isCommentEditingAllowed() { return commentEditingAllowed; }
    private boolean displayedInPovView = true;
    public boolean isDisplayedInPovView() { return displayedInPovView; }
    public void setDisplayedInPovView(boolean displayedInPovView) { this.displayedInPovView = displayedInPovView; }
    private boolean pickingContributor = true;
    public boolean isPickingContributor() { return pickingContributor; }
    public void setPickingContributor(boolean pickingContributor) { this.pickingContributor = pickingContributor; }
    private boolean displayedInTopView = true;
    public boolean isDisplayedInTopView() { return displayedInTopView; }
    public void setDisplayedInTopView(boolean displayedInTopView) { this.displayedInTopView = displayedInTopView; }
    private boolean displayedIn3D = true;
    public boolean isDisplayedIn3D() { return displayedIn3D; }
    public void setDisplayedIn3D(boolean displayedIn3D) { this.displayedIn3D = displayedIn3D; }
    private String groupKey = "";
    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String groupKey) { this.groupKey = groupKey; }
    private int selectedIndex = -1;
    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
    private Color color;
    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color; }
    private String style = "";
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    private String tag = "";
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    private boolean selectable;
    public boolean isSelectable() { return selectable; }
    public void setSelectable(boolean selectable) { this.selectable = selectable; }
    private boolean editable = true;
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    private boolean updateBlocked;
    public void setUpdateBlocked(boolean updateBlocked) { this.updateBlocked = updateBlocked; }
    private int userDefinedCount;
    public int getUserDefinedCount() { return userDefinedCount; }
    public void setUserDefinedCount(int userDefinedCount) { this.userDefinedCount = userDefinedCount; }
    private Item currentItem;
    public Item getCurrentItem() { return currentItem; }
    private ScanTree boundingBox = new ScanTree();
    public ScanTree getBoundingBox() { return boundingBox; }
    public void setBoundingBox(ScanTree boundingBox) { this.boundingBox = boundingBox; }
    private ScanTree scanTree;
    public ScanTree getScanTree() { return scanTree; }
    private Matrix4 pose;
    public Matrix4 getPose() { return pose; }
    public void setPose(Matrix4 pose) { this.pose = pose; }
    private List<Item2> subItems = new ArrayList<>();
    public List<Item2> getSubItems() { return subItems; }
    private final List<Item> items = new ArrayList<>();
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<String> fields = new ArrayList<>();
    private final List<List<String>> mszRows = new ArrayList<>();
    private final List<List<String>> vszRows = new ArrayList<>();
    private int revision;
    private double[] bounds;

    /** The name given to the n-th unnamed entity. */
    public static String defaultName(int n) {
        return "Entity " + n;
    }

    /** The key under which the entity is filed: its name when it has one, else its id. */
    public String getKey() {
        return name == null || name.isEmpty() ? String.valueOf(id) : name;
    }

    public void setCreated(Date date) {
        this.creationDate = date;
    }

    public void setUpdated(Date date) {
        this.lastModifiedDate = date;
    }

    public void setColor(Color color, boolean notify, boolean recursive) {
        this.color = color;
        if (notify) {
            rebuild();
        }
    }

    public void setStyle(String style, boolean notify) {
        this.style = style;
        if (notify) {
            rebuild();
        }
    }

    /** Marks the display data out of date: the next draw rebuilds it. */
    public void rebuild() {
        revision++;
    }

    public int getRevision() {
        return revision;
    }

    /** Sets the entity's box in world coordinates (minimum and maximum corner). */
    public void setBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        bounds = new double[] { minX, minY, minZ, maxX, maxY, maxZ };
    }

    /** Distance from a world point to the entity's box (0 inside, infinite when it has no box). */
    public double distanceTo(double x, double y, double z) {
        if (bounds == null) {
            return Double.POSITIVE_INFINITY;
        }
        double dx = Math.max(0, Math.max(bounds[0] - x, x - bounds[3]));
        double dy = Math.max(0, Math.max(bounds[1] - y, y - bounds[4]));
        double dz = Math.max(0, Math.max(bounds[2] - z, z - bounds[5]));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** What {@link #createSceneObject} builds: the node to put into the scene. */
    public static class SceneResult {
        public final SceneNode node;

        public SceneResult(SceneNode node) {
            this.node = node;
        }
    }

    /** The entity's scene node for a view: the edges of its box as lines in its colour (no node without a box). */
    public SceneResult createSceneObject(ItemQuery view, Object owner) {
        if (bounds == null) {
            return new SceneResult(null);
        }
        double[] b = bounds;
        double[][] c = new double[8][];
        for (int i = 0; i < 8; i++) {
            c[i] = new double[] { (i & 1) == 0 ? b[0] : b[3], (i & 2) == 0 ? b[1] : b[4], (i & 4) == 0 ? b[2] : b[5] };
        }
        int[][] edges = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 0, 2 }, { 1, 3 }, { 4, 6 }, { 5, 7 }, { 0, 4 },
                { 1, 5 }, { 2, 6 }, { 3, 7 } };
        org.jogamp.java3d.LineArray lines = new org.jogamp.java3d.LineArray(24,
                org.jogamp.java3d.GeometryArray.COORDINATES);
        for (int i = 0; i < edges.length; i++) {
            lines.setCoordinate(2 * i, new org.jogamp.vecmath.Point3d(c[edges[i][0]]));
            lines.setCoordinate(2 * i + 1, new org.jogamp.vecmath.Point3d(c[edges[i][1]]));
        }
        return new SceneResult(node(new org.jogamp.java3d.Shape3D(lines, appearance())));
    }

    /** A scene node holding the shape, named after the entity's tag and pickable when the entity is selectable. */
    protected SceneNode node(org.jogamp.java3d.Shape3D shape) {
        shape.setPickable(selectable);
        SceneNode node = new SceneNode();
        node.setName(tag);
        node.addContent(shape);
        return node;
    }

    /** The appearance of the entity: its colour (grey when it has none). */
    protected org.jogamp.java3d.Appearance appearance() {
        Color c = color != null ? color : Color.GRAY;
        org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
        appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(
                new org.jogamp.vecmath.Color3f(c.getRGBColorComponents(null)),
                org.jogamp.java3d.ColoringAttributes.SHADE_GOURAUD));
        org.jogamp.java3d.PolygonAttributes polygons = new org.jogamp.java3d.PolygonAttributes();
        polygons.setCullFace(org.jogamp.java3d.PolygonAttributes.CULL_NONE);
        appearance.setPolygonAttributes(polygons);
        return appearance;
    }

    /** Where the ray from {@code origin} along {@code direction} enters the entity's box; null when it misses. */
    public Intersection intersect(geometry.Point3 origin, geometry.Vector3 direction) {
        if (bounds == null || direction == null) {
            return null;
        }
        double[] o = { origin.x, origin.y, origin.z };
        double[] d = { direction.x, direction.y, direction.z };
        double tMin = 0;
        double tMax = Double.POSITIVE_INFINITY;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-15) {
                if (o[i] < bounds[i] || o[i] > bounds[i + 3]) {
                    return null;
                }
                continue;
            }
            double t1 = (bounds[i] - o[i]) / d[i];
            double t2 = (bounds[i + 3] - o[i]) / d[i];
            if (Math.min(t1, t2) > tMin) {
                tMin = Math.min(t1, t2);
                axis = i;
            }
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) {
                return null;
            }
        }
        geometry.Point3 p = new geometry.Point3(o[0] + tMin * d[0], o[1] + tMin * d[1], o[2] + tMin * d[2]);
        geometry.Vector3 n = new geometry.Vector3(0, 0, 0);
        if (axis >= 0) {
            double s = -Math.signum(d[axis]);
            n.set(axis == 0 ? s : 0, axis == 1 ? s : 0, axis == 2 ? s : 0);
        }
        return new Intersection(p, tMin * direction.length(), n);
    }

    // ---- properties of the imported model ----

    /** Sets a named property. */
    public void setProperty(String key, Object value, boolean notify) { properties.put(key, value); }
    public Object getProperty(String key) { return properties.get(key); }
    /** Marks the entity loaded: it is selectable and its display data is rebuilt. */
    public void markLoaded() { selectable = true; rebuild(); }
    /** Marks the entity finished: last modified now. */
    public void markModified() { lastModifiedDate = new Date(); }
    private JointObject node;
    /** Files the entity in the content of a node: the node becomes its parent. */
    public void fileIn(AppContentList content) { node = content == null ? null : content.getOwner(); }
    /** The node the entity is filed in, or null. */
    public JointObject getNode() { return node; }

    /** Writes the entity's record: its key, its node's key, name, colour, box, attached file and properties. */
    public void write(WriteContext context) {
        java.io.DataOutputStream out = context.getOut();
        try {
            out.writeUTF("ENTITY");
            out.writeUTF(context.key(id));
            out.writeUTF(node == null ? "" : context.key(node.getId()));
            out.writeUTF(name == null ? "" : name);
            out.writeInt(color == null ? -1 : color.getRGB());
            out.writeBoolean(bounds != null);
            if (bounds != null) {
                for (double v : bounds) out.writeDouble(v);
            }
            out.writeUTF(context.path(attachedFile));
            out.writeInt(properties.size());
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(String.valueOf(e.getValue()));
            }
        } catch (IOException e) {
            Log.logger.error("Cannot write entity " + name + ": " + e.getMessage());
            throw new java.io.UncheckedIOException("Cannot write entity " + name, e);
        }
    }

    // ---- rows of a table entity ----

    public List<Item> getItems() { return items; }
    public int getItemCount() { return items.size(); }
    public Item getItem(int index) { return items.get(index); }
    public void setItem(int index, Item item) { items.set(index, item); }
    public void addItem(Item item) { items.add(item); }

    /** How the row {@code row} can be edited: a new row of an editable entity can (and may be deleted). */
    public RowState getRowState(int row) {
        if (row < 0 || row >= items.size()) return RowState.HIDDEN;
        if (!editable) return RowState.READ_ONLY;
        return items.get(row).isNew() ? RowState.ENABLED : RowState.DISABLED;
    }

    /** Marks the rows {@code changed}: the items get a modification date now and the entity's display is rebuilt. */
    public void setChanged(List<Item> changedItems, boolean changed) {
        if (!changed || changedItems.isEmpty()) return;
        Date now = new Date();
        for (Item item : changedItems) item.setModified(now, true);
        lastModifiedDate = now;
        rebuild();
    }
    private final List<Object> entries = new ArrayList<>();
    /** Adds an entry (a row value) to the table. */
    public void addEntry(Object entry) { entries.add(entry); }
    public List<Object> getEntries() { return entries; }

    // ---- report values ----

    public List<String> getFields() { return fields; }
    public boolean hasMszData() { return !mszRows.isEmpty(); }
    public boolean hasVszData() { return !vszRows.isEmpty(); }

    /** Writes the MSZ rows of the entity, tab separated, one a line. */
    public void writeMsz(BufferedWriter writer) throws IOException {
        writeRows(writer, mszRows);
    }

    public void writeVsz(BufferedWriter writer) throws IOException {
        writeRows(writer, vszRows);
    }

    private static void writeRows(BufferedWriter writer, List<List<String>> rows) throws IOException {
        for (List<String> row : rows) {
            writer.write(String.join("\t", row));
            writer.newLine();
        }
    }

    /** Writes the entity as an XML element: name, group and its report rows; {@code matrix} is the export frame. */
    public void writeXml(ExportStream out, geometry.Matrix4 matrix) throws IOException {
        out.startElement("entity");
        out.attribute("name", getName());
        out.attribute("group", getGroupKey());
        if (matrix != null) {
            out.attribute("scale", String.valueOf(matrix.getScale()));
        }
        for (List<String> row : mszRows) {
            out.startElement("row");
            out.text(String.join("\t", row));
            out.endElement();
        }
        out.endElement();
    }
}
