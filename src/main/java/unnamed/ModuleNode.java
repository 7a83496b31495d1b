package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of the module tree read from a model stream: a name, a kind, its properties and its child nodes. */
public class ModuleNode {

    private String name = "";
    private Object kind;
    private PropertyMap properties;
    private ModuleNode parent;
    private final List<ModuleNode> children = new ArrayList<>();
    private boolean marked;
    private boolean loaded;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Object getKind() { return kind; }
    public void setKind(Object kind) { this.kind = kind; }

    public PropertyMap getProperties() { return properties; }
    public void setProperties(PropertyMap properties) { this.properties = properties; }

    public ModuleNode getParent() { return parent; }

    public List<ModuleNode> getChildren() { return children; }
    public boolean hasChildren() { return !children.isEmpty(); }
    public ModuleNode getChild(int index) { return children.get(index); }

    /** Adds the node as the last child; it leaves its former parent. */
    public void addChild(ModuleNode child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    /** A node with children groups other nodes. */
    public boolean isGroup() { return hasChildren(); }

    /** The names from the root down to this node, joined by "/". */
    public String getPath() {
        return parent == null ? name : parent.getPath() + "/" + name;
    }

    public boolean isMarked() { return marked; }
    public void setMarked(boolean marked) { this.marked = marked; }

    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }

    private ModuleState state = ModuleState.PENDING;
    private final List<Named> modules = new ArrayList<>();

    public ModuleState getState() { return state; }
    public void setState(ModuleState state) { this.state = state; }

    /** The modules the node refers to by name. */
    public List<Named> getModules() { return modules; }
    public void addModule(String module) { modules.add(() -> module); }

    @Override
    public String toString() {
        return getPath();
    }
}
