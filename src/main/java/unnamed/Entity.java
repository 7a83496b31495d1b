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
public class Entity {
    private long id;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    private String name = "";
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private long locationId;
    public long getLocationId() { return locationId; }
    public void setLocationId(long locationId) { this.locationId = locationId; }
    private int classId;
    public int getClassId() { return classId; }
    public void setClassId(int classId) { this.classId = classId; }
    private long groupId;
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    private int creatorId;
    public int getCreatorId() { return creatorId; }
    public void setCreatorId(int creatorId) { this.creatorId = creatorId; }
    private String creatorName = "";
    public String getCreatorName() { return creatorName; }
    public void setCreatorName(String creatorName) { this.creatorName = creatorName; }
    private Date creationDate = new Date();
    public Date getCreationDate() { return creationDate; }
    public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
    private Date lastModifiedDate;
    public Date getLastModifiedDate() { return lastModifiedDate; }
    public void setLastModifiedDate(Date lastModifiedDate) { this.lastModifiedDate = lastModifiedDate; }
    private String attachedFile = "";
    public String getAttachedFile() { return attachedFile; }
    public void setAttachedFile(String attachedFile) { this.attachedFile = attachedFile; }
    private String siteNodePath = "";
    public String getSiteNodePath() { return siteNodePath; }
    public void setSiteNodePath(String siteNodePath) { this.siteNodePath = siteNodePath; }
    private String srcLocatorName = "";
    public String getSrcLocatorName() { return srcLocatorName; }
    public void setSrcLocatorName(String srcLocatorName) { this.srcLocatorName = srcLocatorName; }
    private String comments = "";
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }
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
    public void setCommentEditingAllowed(boolean commentEditingAllowed) { this.commentEditingAllowed = commentEditingAllowed; }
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
    public boolean isUpdateBlocked() { return updateBlocked; }
    public void setUpdateBlocked(boolean updateBlocked) { this.updateBlocked = updateBlocked; }
    private int userDefinedCount;
    public int getUserDefinedCount() { return userDefinedCount; }
    public void setUserDefinedCount(int userDefinedCount) { this.userDefinedCount = userDefinedCount; }
    private Item currentItem;
    public Item getCurrentItem() { return currentItem; }
    public void setCurrentItem(Item currentItem) { this.currentItem = currentItem; }
    private ScanTree boundingBox = new ScanTree();
    public ScanTree getBoundingBox() { return boundingBox; }
    public void setBoundingBox(ScanTree boundingBox) { this.boundingBox = boundingBox; }
    private ScanTree scanTree;
    public ScanTree getScanTree() { return scanTree; }
    public void setScanTree(ScanTree scanTree) { this.scanTree = scanTree; }
    private Matrix4 pose;
    public Matrix4 getPose() { return pose; }
    public void setPose(Matrix4 pose) { this.pose = pose; }
    private List<Item2> subItems = new ArrayList<>();
    public List<Item2> getSubItems() { return subItems; }
    public void setSubItems(List<Item2> subItems) { this.subItems = subItems; }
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

    // ---- properties of the imported model (short names as the importer calls them) ----

    public void b(Color color, boolean notify, boolean recursive) { setColor(color, notify, recursive); }
    public void c(Date date) { setUpdated(date); }
    public void a(Date date, boolean notify) { setCreated(date); }
    public void a(long id) { this.id = id; }
    public String ay() { return name; }
    public void d(String name, boolean notify) { this.name = name; }
    /** Sets a named property. */
    public void a(String key, Object value, boolean notify) { properties.put(key, value); }
    public Object getProperty(String key) { return properties.get(key); }
    /** Marks the entity loaded: it is selectable and its display data is rebuilt. */
    public void fl() { selectable = true; rebuild(); }
    /** Marks the entity finished: last modified now. */
    public void f1() { lastModifiedDate = new Date(); }
    /** Ends the import of the entity: its display data is rebuilt. */
    public void f3() { rebuild(); }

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
    public void setFields(List<String> names) { fields.clear(); fields.addAll(names); }
    public void addMszRow(List<String> row) { mszRows.add(row); }
    public void addVszRow(List<String> row) { vszRows.add(row); }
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
