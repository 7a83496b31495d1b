package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of an element file being imported: its name, attributes, element definitions and sub-groups. */
public class ImportHandle {

    private String name;
    private PropertyMap attributes = new PropertyMap();
    private List<ElementFactory> elements;
    private final List<ImportHandle> children = new ArrayList<>();
    private ImportHandle parent;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public PropertyMap getAttributes() { return attributes; }
    public void setAttributes(PropertyMap attributes) { this.attributes = attributes; }

    /** The element definitions of the group (null until one is attached). */
    public List getElements() { return elements; }
    public void setElements(List elements) { this.elements = elements; }

    public List<ImportHandle> getChildren() { return children; }
    public ImportHandle getParent() { return parent; }

    /** Adds the group as the last sub-group; it leaves its former parent. */
    public void addChild(ImportHandle child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    /** Moves this group under {@code target}. */
    public void reparent(ImportHandle target) {
        if (target != null && target != this) {
            target.addChild(this);
        }
    }
}
