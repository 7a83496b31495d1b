package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import geometry.Matrix4;
import geometry.Matrix42;

/**
 * A node of the model tree (a part, an assembly, an imported file): a record like any {@link Item} (id, name, dates,
 * lock) with a colour, properties, its child nodes and the entities filed in it, its placement relative to its parent
 * node and the folder of the project tree that shows it.
 */
public class JointObject extends Item implements SceneObject, RowModel, ModelObject {

    /** The process a record is in (e.g. validation), as {@link ModelKey#getId()} numbers it. */
    public static class ProcessInfo {
        private final int processId;

        public ProcessInfo(int processId) {
            this.processId = processId;
        }

        public int getProcessId() {
            return processId;
        }
    }

    private final AppWindow document;
    private JointObject parent;
    private final List<JointObject> nodes = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final AttributeMap attributes = new AttributeMap();
    private final Matrix42 matrix = new Matrix42();
    private Folder folder;
    private ModelData modelData;
    private Color color;
    private Date date;
    private boolean archived;
    private boolean sharingEnabled = true;
    private ProcessInfo processInfo = new ProcessInfo(0);

    /** A node of the given document (null: a node of no open document). */
    public JointObject(AppWindow document) {
        this.document = document;
        matrix.setIdentity();
    }

    public AppWindow getDocument() {
        return document;
    }

    /** Sets a named property to a value of any kind. */
    public void setValue(String key, Object value, boolean notify) {
        values.put(key, value);
        if (notify) {
            rebuild();
        }
    }

    /** The parent node (null for the root). */
    public JointObject getParent() {
        return parent;
    }

    /** The content of this node (its child nodes and entities). */
    public AppContentList getContent() {
        return new AppContentList(this);
    }

    /**
     * Writes the node's record: its key, its parent's key, name, dates, colour and properties; with a recursive
     * context the child nodes and the entities follow.
     */
    public void write(WriteContext context) {
        java.io.DataOutputStream out = context.getOut();
        try {
            out.writeUTF("NODE");
            out.writeUTF(context.key(getId()));
            out.writeUTF(parent == null ? "" : context.key(parent.getId()));
            out.writeUTF(getName() == null ? "" : getName());
            out.writeLong(getCreated() == null ? 0L : getCreated().getTime());
            out.writeLong(getModified() == null ? 0L : getModified().getTime());
            out.writeInt(color == null ? -1 : color.getRGB());
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(String.valueOf(e.getValue()));
            }
        } catch (java.io.IOException e) {
            Log.logger.error("Cannot write node " + getName() + ": " + e.getMessage());
            throw new java.io.UncheckedIOException("Cannot write node " + getName(), e);
        }
        if (context.isRecursive()) {
            nodes.forEach(node -> node.write(context));
            entities.forEach(entity -> entity.write(context));
        }
    }

    // ---- record ----

    public void setModified(Date modified, boolean notify) {
        setModified(modified);
        if (notify) {
            rebuild();
        }
    }

    /** The date of the record: its last change, else its creation. */
    public Date getDate() {
        return date != null ? date : getModified() != null ? getModified() : getCreated();
    }

    public void setDate(Date date, boolean notify) {
        this.date = date;
        setModified(date, notify);
    }

    public String getLabel() {
        return getName();
    }

    /** The text shown in lists: the display name when one is set, else the name. */
    public String getDisplayText() {
        return Checks.isNullOrEmpty(getDisplayName()) ? getName() : getDisplayName();
    }

    /** The value shown for the node in the project tree: its label. */
    public Object getValue() {
        return getDisplayText();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        rebuild();
    }

    /** The colour the node's own style gives (null when it has none: the parent's then applies). */
    public Color getStyleColor() {
        return color;
    }

    public Object getProperty(PropertyKey key) {
        return values.get(key.name());
    }

    public String getString(PropertyKey key) {
        Object value = getProperty(key);
        return value == null ? null : value.toString();
    }

    public void setProperty(PropertyKey key, Object value) {
        values.put(key.name(), value);
    }

    /** The state of the record in the exchange with the server (pending, refused, validated...). */
    public String getStatusText() {
        return getString(PropertyKey.STATUS);
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isSharingEnabled() {
        return sharingEnabled;
    }

    public void setSharingEnabled(boolean sharingEnabled) {
        this.sharingEnabled = sharingEnabled;
    }

    /** An assembly: a node made of other nodes. */
    public boolean isAssembly() {
        return !nodes.isEmpty();
    }

    /** A record can be removed unless it is locked or archived. */
    public boolean canRemove() {
        return !isLocked() && !archived;
    }

    /** Transparency applies to what is drawn: a node supports it when something is filed under it. */
    public boolean supportsTransparency() {
        if (!entities.isEmpty()) {
            return true;
        }
        for (JointObject node : nodes) {
            if (node.supportsTransparency()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The prefix of names written for {@code item} in reports: with {@code withPath}, the names of the nodes from the
     * root's child down to this node, each followed by '_'; else nothing.
     */
    public String getPrefix(Item item, boolean withPath) {
        if (!withPath) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (JointObject n = this; n != null && n.parent != null; n = n.parent) {
            sb.insert(0, n.getName() + "_");
        }
        return sb.toString();
    }

    // ---- tree ----

    public void addNode(JointObject child) {
        if (child.parent != null) {
            child.parent.nodes.remove(child);
        }
        child.parent = this;
        nodes.add(child);
        rebuild();
    }

    public List<JointObject> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
        rebuild();
    }

    public List<Entity> getEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** Visits every node below this one, parents before their children. */
    public void forEachNode(Consumer<JointObject> action) {
        for (JointObject node : nodes) {
            action.accept(node);
            node.forEachNode(action);
        }
    }

    /** Visits the entities filed in this node and in the nodes below it. */
    public void forEachItem(Consumer<Entity> action) {
        entities.forEach(action);
        for (JointObject node : nodes) {
            node.forEachItem(action);
        }
    }

    /** Visits everything below this node: the child nodes and the entities, depth first. */
    public void forEach(Consumer<Object> action) {
        entities.forEach(action);
        for (JointObject node : nodes) {
            action.accept(node);
            node.forEach(action);
        }
    }

    /** The entities under {@code item}: for a node those of its whole subtree, else none. */
    public static List<Entity> flatten(Item item) {
        List<Entity> list = new ArrayList<>();
        if (item instanceof JointObject) {
            ((JointObject) item).forEachItem(list::add);
        }
        return list;
    }

    /** The folder of the project tree that shows this node (null when it is shown in none). */
    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
        if (folder != null) {
            folder.setJoint(this);
        }
    }

    /** The folder of this node, made (under the parent node's folder) when it has none yet. */
    public Folder toFolder() {
        if (folder == null) {
            Folder parentFolder = parent != null ? parent.toFolder() : null;
            setFolder(new Folder(getName(), parentFolder));
            if (parentFolder == null && modelData != null) {
                folder.setModelData(modelData);
            }
        }
        return folder;
    }

    // ---- scene object ----

    public SceneObject getParentObject() {
        return parent;
    }

    @Override
    public PropertyMap getProperties() {
        return new PropertyMap(values);
    }

    @Override
    public String getPropertiesKey() {
        return "joint." + getId();
    }

    @Override
    public AttributeMap getAttributes() {
        return attributes;
    }

    @Override
    public ModelData getModelData() {
        if (modelData == null && folder != null) {
            return folder.getModelData();
        }
        return modelData;
    }

    public void setModelData(ModelData modelData) {
        this.modelData = modelData;
    }

    @Override
    public Matrix42 getTransform() {
        return new Matrix42(matrix);
    }

    @Override
    public Matrix42 getMatrix() {
        return new Matrix42(matrix);
    }

    /** The parent's world transform times this node's own one. */
    @Override
    public Matrix42 getWorldTransform() {
        Matrix42 world = parent != null ? parent.getWorldTransform() : identity();
        world.mul(matrix);
        return world;
    }

    private static Matrix42 identity() {
        Matrix42 m = new Matrix42();
        m.setIdentity();
        return m;
    }

    /** Places the node with {@code m} (its children follow), taking over the given properties. */
    @Override
    public void apply(Matrix4 m, PropertyMap properties, boolean undoable, boolean notify, boolean children) {
        if (m != null) {
            matrix.set(m);
        }
        if (properties != null) {
            for (Map.Entry<Object, Object> e : properties.entrySet()) {
                values.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        if (notify) {
            rebuild();
        }
        if (children) {
            for (JointObject node : nodes) {
                node.rebuild();
            }
        }
    }

    /** The child items of the node that are survey items. */
    @Override
    public List<Item2> getItems() {
        List<Item2> list = new ArrayList<>();
        for (Item child : getChildren()) {
            if (child instanceof Item2) {
                list.add((Item2) child);
            }
        }
        return list;
    }

    /** The survey items of the nodes below this one. */
    @Override
    public List<Item2> getSubItems() {
        List<Item2> list = new ArrayList<>();
        forEachNode(node -> list.addAll(node.getItems()));
        return list;
    }
}
