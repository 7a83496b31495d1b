package unnamed;

import geometry.Matrix42;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named set of attributes whose orientation (rotation matrix) is known with respect to several references (an
 * account, another attribute set). Read-only models are shown but not changed. {@link #enabled} is the setting that
 * turns such models on.
 */
public class OptionsModel implements MatrixSource {
    /** Whether option models are used (a saved setting). */
    public static boolean enabled = true;

    private final String name;
    private final boolean readOnly;
    private Object attributes;
    private final Map<Object, Matrix42> rotations = new LinkedHashMap<>();
    private boolean selected;

    public OptionsModel(String name, Object attributes, boolean readOnly) {
        this.name = name;
        this.attributes = attributes;
        this.readOnly = readOnly;
    }

    public String getName() {
        return name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttributes() {
        return (T) attributes;
    }

    public void setAttributes(Object attributes) {
        this.attributes = attributes;
    }

    /** The rotation of the model with respect to a reference; the identity when none is known. */
    public Matrix42 getRotation(Object reference) {
        Matrix42 rotation = rotations.get(reference);
        Matrix42 copy = new Matrix42();
        if (rotation != null) {
            copy.set(rotation);
        } else {
            copy.setIdentity();
        }
        return copy;
    }

    public void setRotation(Object reference, Matrix42 rotation) {
        if (readOnly) {
            throw new IllegalStateException("model " + name + " is read-only");
        }
        Matrix42 copy = new Matrix42();
        copy.set(rotation);
        rotations.put(reference, copy);
    }

    /** Marked while a dialog shows this model. */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
