package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A node of the spatial tree: its parent, its children and the objects stored in it. */
public class Element3 {

    /** Depth of the tree (number of levels below the root). */
    public static int depth = 8;

    private Element3 parent;
    private final List<Element3> children = new ArrayList<>();
    private final List<Object> contents = new ArrayList<>();

    public Element3 getParent() {
        return parent;
    }

    public void setParent(Element3 parent) {
        this.parent = parent;
    }

    public void addChild(Element3 child) {
        child.parent = this;
        children.add(child);
    }

    public List<Element3> getChildren() {
        return children;
    }

    public void add(Object content) {
        contents.add(content);
    }

    public List<Object> getContents() {
        return contents;
    }

    /** Hands every object stored in this node and in the nodes below it to the visitor. */
    public void visit(Consumer<Object> visitor) {
        contents.forEach(visitor);
        for (Element3 child : children) child.visit(visitor);
    }
}
