package unnamed;

import java.util.Date;

import geometry.Matrix4;

/**
 * The definition of one element read from an element file (id, placement, properties); {@link #create} makes the
 * entity that is filed into the project. Subclasses decide how the scale factors shape it.
 */
public abstract class ElementFactory {

    /** The properties of the element, with the metadata read beside them. */
    public static class Properties extends PropertyMap {
        private WriteMetadata metadata;

        public WriteMetadata getMetadata() { return metadata; }
        public void setMetadata(WriteMetadata metadata) { this.metadata = metadata; }
    }

    public final Properties properties = new Properties();
    public ImportOptions importOptions;
    private String id;
    private Matrix4 transform;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public Matrix4 getTransform() { return transform; }
    public void setTransform(Matrix4 transform) { this.transform = transform; }

    /** The pose of the created entity; by default the element's placement. */
    protected Matrix4 pose() {
        return transform == null ? null : new Matrix4(transform);
    }

    /** Adds what the kind of element records to the entity. */
    protected void complete(Entity entity) {
    }

    /**
     * The entity of the element: named by its id, placed by {@link #pose()}, with the metadata read and its type
     * as group key.
     */
    public Entity create(boolean selectable, AppWindow window, ModelData data, boolean editable, boolean notify) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        Entity entity = new Entity();
        entity.setName(id);
        entity.setPose(pose());
        entity.setMetadata(properties.getMetadata());
        Object type = properties.values().stream().filter(v -> v instanceof String).findFirst().orElse(null);
        entity.setGroupKey(type == null ? "" : type.toString());
        entity.setSelectable(selectable);
        entity.setEditable(editable);
        entity.setCreated(new Date());
        complete(entity);
        return entity;
    }
}
