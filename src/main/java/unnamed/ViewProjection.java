package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.GeoPoint;
import geometry.Matrix4;

/**
 * A perspective view: a camera at a point looking along a direction (with an up direction), with half opening
 * angles across and up, and near and far clip distances. {@link #toMatrix()} maps world points to clip coordinates.
 */
public class ViewProjection {

    private final Matrix4 view;
    private final Matrix4 projection;

    /**
     * @param eye the camera position
     * @param forward the direction the camera looks along
     * @param up the up direction
     * @param halfAngleX half the horizontal opening angle (radians)
     * @param halfAngleY half the vertical opening angle (radians)
     * @param near the near clip distance
     * @param far the far clip distance
     */
    public ViewProjection(GeoPoint eye, Tuple3d forward, Tuple3d up, double halfAngleX, double halfAngleY, double near, double far) {
        if (!(near > 0.0) || !(far > near)) {
            throw new IllegalArgumentException("Bad clip distances " + near + ", " + far);
        }
        this.view = WorldAngles.lookAt(eye, up, forward);
        double sx = 1.0 / Math.tan(Math.max(1e-6, halfAngleX));
        double sy = 1.0 / Math.tan(Math.max(1e-6, halfAngleY));
        this.projection = new Matrix4();
        projection.setRow(0, sx, 0.0, 0.0, 0.0);
        projection.setRow(1, 0.0, sy, 0.0, 0.0);
        projection.setRow(2, 0.0, 0.0, -(far + near) / (far - near), -2.0 * far * near / (far - near));
        projection.setRow(3, 0.0, 0.0, -1.0, 0.0);
    }

    /** The world-to-clip transform: the projection after the view. */
    public Matrix4 toMatrix() {
        Matrix4 m = new Matrix4();
        m.mul(projection, view);
        return m;
    }
}
