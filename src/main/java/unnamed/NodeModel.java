package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree shown in a tree table: a name, named values (the table's columns) and child nodes.
 */
public class NodeModel {
    private String name;
    private NodeModel parent;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<NodeModel> children = new ArrayList<>();

    /** An empty node (an empty tree when it is the root). */
    public NodeModel() {
        this("");
    }

    public NodeModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NodeModel getParent() {
        return parent;
    }

    public Object getValue(String column) {
        return values.get(column);
    }

    public void setValue(String column, Object value) {
        values.put(column, value);
    }

    public Map<String, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    public void add(NodeModel child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public void remove(NodeModel child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public List<NodeModel> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public int getChildCount() {
        return children.size();
    }

    public NodeModel getChild(int index) {
        return children.get(index);
    }

    public int indexOf(NodeModel child) {
        return children.indexOf(child);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** A copy of this node and of the nodes below it that the visitor takes (all when it is null). */
    public NodeModel filter(NodeVisitor visitor) {
        NodeModel copy = new NodeModel(name);
        copy.values.putAll(values);
        for (NodeModel child : children) {
            NodeModel kept = child.filter(visitor);
            if (visitor == null || visitor.visit(child) || !kept.isLeaf()) {
                copy.add(kept);
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return name;
    }
}
