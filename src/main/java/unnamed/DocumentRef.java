package unnamed;

import java.awt.Color;

/**
 * A document in the imported model tree: its assembly, name, kind, colour and parent, the connection it came
 * through and the set of items it holds.
 */
public class DocumentRef {

    private final Assembly assembly;
    private final PropertyMap properties;
    private final App app;
    private final String name;
    private final Object kind;
    private final Color color;
    private final DocumentRef parent;
    private final boolean attributes;
    private final boolean enhance;
    private final ActionSet actions;
    private ConnectionConfig config;
    private ItemSet items;

    protected DocumentRef(Assembly assembly, PropertyMap properties, App app, String name, Object kind, Color color,
                          DocumentRef parent, boolean attributes, boolean enhance, ActionSet actions) {
        this.assembly = assembly != null ? assembly : new Assembly();
        this.properties = properties != null ? properties : new PropertyMap();
        this.app = app;
        this.name = name;
        this.kind = kind;
        this.color = color;
        this.parent = parent;
        this.attributes = attributes;
        this.enhance = enhance;
        this.actions = actions;
        this.config = parent != null ? parent.config : null;
    }

    /** A document for a node of the tree; a node without its own assembly gets a new one. */
    public static DocumentRef create(Assembly assembly, PropertyMap properties, App app, String name, Object kind,
                                     Color color, DocumentRef parent, boolean attributes, boolean enhance,
                                     ActionSet actions) {
        return new DocumentRef(assembly, properties, app, name, kind, color, parent, attributes, enhance, actions);
    }

    public Assembly getAssembly() {
        return assembly;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public App getApp() {
        return app;
    }

    public String getName() {
        return name;
    }

    public Object getKind() {
        return kind;
    }

    public Color getColor() {
        return color;
    }

    public DocumentRef getParent() {
        return parent;
    }

    public ActionSet getActions() {
        return actions;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    public ConnectionConfig getConnectionConfig() {
        return config;
    }

    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }

    public ItemSet getItems() {
        return items;
    }

    public void setItems(ItemSet items) {
        this.items = items;
    }

    /** The item set of this snapshot (the connection's set when the document has none of its own). */
    public ItemSet createSet() {
        if (items == null && config != null) items = config.getItemSet();
        return items;
    }
}
