package unnamed;

import geometry.Matrix4;

/** A coordinate plane offered in the format lists with its kind and the label shown for it. */
public class CustomPlane extends Plane {

    private final String id;
    private final PlaneKind kind;
    private final String label;

    public CustomPlane(String id, Matrix4 transform, PlaneKind kind, String label, Plane owner) {
        super(label, transform, owner);
        this.id = id;
        this.kind = kind;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public PlaneKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return label == null ? "" : label;
    }
}
