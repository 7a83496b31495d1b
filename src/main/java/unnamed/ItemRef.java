package unnamed;

import geometry.GeoPoint;

/**
 * A record of the survey read from a file (a point with a name, a description, a link, a category and properties),
 * made for a document and its model data, then filed under a node of the model tree.
 */
public class ItemRef extends Item2 {

    private AppWindow document;
    private ModelData modelData;
    private GeoPoint location;
    private String description = "";
    private JointObject parent;

    /** A record of no document (its place given in the file's own coordinates). */
    public ItemRef() {
    }

    /** A record of the document, placed in the coordinates of its model data. */
    public ItemRef(AppWindow document, ModelData modelData) {
        this();
        this.document = document;
        this.modelData = modelData;
    }

    /** The id by which the views find the record. */
    public long getItemId() {
        return getId();
    }

    /** Places the record at {@code location}, given in {@code coordinateSystem} (null: the document's). */
    public void setLocation(GeoPoint location, String coordinateSystem, boolean modified) {
        this.location = location;
        if (location != null) {
            setOrigin(location.x, location.y, location.z);
        }
        if (modified) {
            touch();
        }
    }

    public GeoPoint getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    /** Sets the description; marks the record changed if {@code modified}, has it built again if {@code rebuild}. */
    public void setDescription(String description, boolean modified, boolean rebuild) {
        this.description = description == null ? "" : description;
        setComment(this.description);
        changed(modified, rebuild);
    }

    public void setCategory(String category, boolean modified, boolean rebuild) {
        setCategory(new RecordEntry.Category(category == null ? "" : category));
        changed(modified, rebuild);
    }

    /** Sets the link of the record (a URI, a file...). */
    public void setLink(Deleter<?> link, boolean modified) {
        setHyperlink(link == null ? null : link.toString());
        changed(modified, false);
    }

    /** Sets a property; its value is kept as text. */
    public void setProperty(String key, Object value, boolean modified) {
        setProperty(key, value == null ? null : value.toString(), false);
        changed(modified, false);
    }

    public void removeProperty(String key, boolean modified) {
        super.removeProperty(key);
        changed(modified, false);
    }

    /** Files the record under {@code node} (null: under no node), renamed to {@code name} unless it is null. */
    public void setParent(JointObject node, String name) {
        if (parent != null) {
            parent.getChildren().remove(this);
        }
        parent = node;
        if (node != null) {
            node.addChild(this);
        }
        if (name != null) {
            setName(name);
        }
    }

    public JointObject getParent() {
        return parent;
    }

    private void changed(boolean modified, boolean rebuild) {
        if (modified) {
            touch();
        }
        if (rebuild) {
            refresh();
        }
    }
}
