package unnamed;

import java.nio.file.Path;

import geometry.Matrix4;

/** The placement of an imported model: the coordinate plane chosen for it, with the scale of its length unit. */
public final class ModelLoader {

    private ModelLoader() {
    }

    /**
     * The transform from the file's coordinates to the project's: the plane's transform (identity without one)
     * followed by a uniform scale by {@code scale} (the factor of the file's length unit).
     */
    public static Matrix4 computeTransform(Importer importer, Path file, Plane plane, double scale, AppConfig config) {
        Matrix4 result = new Matrix4();
        result.setIdentity();
        if (plane != null && plane.getTransform() != null) {
            result.set(plane.getTransform());
        }
        Matrix4 scaling = new Matrix4();
        scaling.setIdentity();
        double s = scale > 0 ? scale : 1.0;
        scaling.m00 = s;
        scaling.m11 = s;
        scaling.m22 = s;
        result.mul(scaling);
        return result;
    }
}
