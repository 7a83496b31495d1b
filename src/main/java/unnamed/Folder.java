package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A folder of the model tree: a named node with sub-folders and the entities filed in it, the joint object
 * it stands for, its owner and model data, and the listeners told when its structure changes.
 */
public class Folder {
    /** Tells the listeners of a folder about a change. */
    public static class Notifier {
        /** A listener of folder changes. */
        public interface Listener {
            void changed(ChangeType type, Object source, boolean undoable, Object detail);
        }

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        public void add(Listener l) { listeners.add(l); }
        public void remove(Listener l) { listeners.remove(l); }

        public void fireChange(ChangeType type, Object source, boolean undoable, Object detail) {
            for (Listener l : listeners) {
                l.changed(type, source, undoable, detail);
            }
        }

        public void fire(ChangeType type, Object source, boolean undoable, Object detail) {
            fireChange(type, source, undoable, detail);
        }
    }

    private String name = "";
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private Folder parent;
    public Folder getParent() { return parent; }
    public void setParent(Folder parent) { this.parent = parent; }
    private Entity entity;
    public Entity getEntity() { return entity; }
    public void setEntity(Entity entity) { this.entity = entity; }
    private JointObject joint;
    public JointObject getJoint() { return joint; }
    public void setJoint(JointObject joint) { this.joint = joint; }
    private MatrixSource owner;
    public MatrixSource getOwner() { return owner; }
    public void setOwner(MatrixSource owner) { this.owner = owner; }
    private ModelData modelData;
    public ModelData getModelData() { return modelData; }
    public void setModelData(ModelData modelData) { this.modelData = modelData; }
    private Object unitId;
    public Object getUnitId() { return unitId; }
    private boolean marked;
    public boolean isMarked() { return marked; }
    public void setMarked(boolean marked) { this.marked = marked; }
    private final List<Folder> children = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Notifier notifier = new Notifier();

    public Folder() {
    }

    public Folder(String name, Folder parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
            this.modelData = parent.modelData;
            this.unitId = parent.unitId;
        }
    }

    public Notifier getNotifier() { return notifier; }
    public Notifier getChangeSupport() { return notifier; }
    public Notifier getListeners() { return notifier; }

    public List<Folder> getChildren() { return children; }
    public List<Entity> getEntities() { return entities; }
    public void addEntity(Entity e) { entities.add(e); }

    /** The sub-folder of that name; when missing and {@code create} is given, made from it (null: not made). */
    public Folder getChild(String childName, Boolean create) {
        Folder f = findChild(childName, false);
        return f != null || !Boolean.TRUE.equals(create) ? f : new Folder(childName, this);
    }

    private Folder findChild(String childName, boolean ignoreCase) {
        for (Folder f : children) {
            if (ignoreCase ? f.name.equalsIgnoreCase(childName) : f.name.equals(childName)) {
                return f;
            }
        }
        return null;
    }

    /**
     * The folder at the given path of names below this one; missing folders are made when {@code create}.
     * {@code ignoreCase}: names compared without case; {@code skipEmpty}: empty names skipped;
     * {@code notify}: the listeners are told when folders were made. Null when a folder is missing.
     */
    public Folder resolvePath(String[] path, boolean create, boolean ignoreCase, boolean skipEmpty, boolean notify) {
        Folder current = this;
        boolean made = false;
        for (String part : path) {
            if (part == null || (skipEmpty && part.trim().isEmpty())) {
                continue;
            }
            Folder next = current.findChild(part, ignoreCase);
            if (next == null) {
                if (!create) {
                    return null;
                }
                next = new Folder(part, current);
                made = true;
            }
            current = next;
        }
        if (made && notify) {
            notifier.fireChange(ChangeType.STRUCTURE_MODIFIED, this, false, null);
        }
        return current;
    }

    /** Calls the action for every entity of this folder and its sub-folders. */
    public void forEachEntity(Consumer<Entity> action) {
        for (Entity e : entities) {
            action.accept(e);
        }
        for (Folder f : children) {
            f.forEachEntity(action);
        }
    }
}
