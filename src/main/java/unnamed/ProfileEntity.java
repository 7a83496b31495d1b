package unnamed;

import geometry.Matrix42;

/**
 * A rectangular profile (width by height) placed in its model by a transform from its own plane (x across, y up,
 * centred on the origin) to model coordinates.
 */
public class ProfileEntity implements SelectedItem {

    private final ModelData ownerModel;
    private final Matrix42 transform;
    private final double width;
    private final double height;
    private final String name;

    public ProfileEntity(ModelData ownerModel, Matrix42 transform, double width, double height, String name) {
        this.ownerModel = ownerModel;
        this.transform = new Matrix42(transform);
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public ModelData getOwnerModel() {
        return ownerModel;
    }

    /** From the profile's plane to model coordinates (a copy). */
    public Matrix42 getTransform() {
        return new Matrix42(transform);
    }

    /** From model coordinates to the profile's plane. */
    public Matrix42 getInverseTransform() {
        Matrix42 inverse = new Matrix42(transform);
        inverse.invert();
        return inverse;
    }

    /** The width in the profile's plane, or with {@code scaled} as placed in the model (times the scale). */
    public double getWidth(boolean scaled) {
        return scaled ? width * transform.getScale() : width;
    }

    public double getHeight(boolean scaled) {
        return scaled ? height * transform.getScale() : height;
    }

    /** The name, or the size when the profile has none. */
    public String getDisplayName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return String.format("%.3f x %.3f", width, height);
    }
}
