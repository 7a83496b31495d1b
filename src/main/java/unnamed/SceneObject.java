package unnamed;

import java.util.List;

import geometry.Matrix4;
import geometry.Matrix42;

/**
 * An object of the scene: named, placed by a transform (local, relative to its parent, and in
 * the world), with properties, attributes, sub-items and the model data it comes from.
 */
public interface SceneObject {

    String getName();

    /** The object's properties (a snapshot that can be applied again). */
    PropertyMap getProperties();

    /** The key of the object's properties in the model. */
    String getPropertiesKey();

    /** The table row of the object's attributes. */
    AttributeMap getAttributes();

    ModelData getModelData();

    /** The transform relative to the parent. */
    Matrix42 getTransform();

    /** The object's own matrix. */
    Matrix42 getMatrix();

    /** The transform in world coordinates. */
    Matrix42 getWorldTransform();

    /**
     * Places the object with {@code matrix}; {@code properties} is the snapshot to start from,
     * the flags say whether to record an undo step, notify listeners and update children.
     */
    void apply(Matrix4 matrix, PropertyMap properties, boolean undoable, boolean notify, boolean children);

    /** See {@link #apply}. */
    default void applyMatrix(Matrix4 matrix, PropertyMap properties, boolean undoable, boolean notify, boolean children) {
        apply(matrix, properties, undoable, notify, children);
    }

    /** See {@link #apply}. */
    default void setTransform(Matrix4 matrix, PropertyMap properties, boolean undoable, boolean notify, boolean children) {
        apply(matrix, properties, undoable, notify, children);
    }

    /** Places the object with {@code matrix}, starting from the attributes row (see {@link #apply}). */
    default void applyTransform(Matrix4 matrix, AttributeMap attributes, boolean undoable, boolean notify, boolean children) {
        apply(matrix, getProperties(), undoable, notify, children);
    }

    /** Places the object with {@code matrix} and updates its children (see {@link #apply}). */
    default void applyTransform(Matrix4 matrix, PropertyMap properties, boolean undoable, boolean notify) {
        apply(matrix, properties, undoable, notify, true);
    }

    /** The fields (items) of the object. */
    List<Item2> getItems();

    /** The items of the object's children. */
    List<Item2> getSubItems();
}
