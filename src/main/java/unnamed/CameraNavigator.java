package unnamed;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Moves the camera of a view's 3D canvas: the transform above its view platform. Steps are a tenth of the
 * distance to the centre of the scene; the sides look at the centre from the same distance.
 */
final class CameraNavigator {

    /** Distance of the camera from the centre after a reset. */
    static final double DEFAULT_DISTANCE = 10.0;

    private CameraNavigator() {
    }

    /** The transform group that carries the camera of the view; null when the view has no 3D canvas yet. */
    static TransformGroup cameraOf(AudioDevice view) {
        if (view == null || view.getCanvas() == null) {
            return null;
        }
        View v = view.getCanvas().getView();
        ViewPlatform platform = v == null ? null : v.getViewPlatform();
        Node parent = platform == null ? null : platform.getParent();
        return parent instanceof TransformGroup ? (TransformGroup) parent : null;
    }

    /** Moves the camera one step along {@code direction} (in the camera's own axes). */
    static void move(AudioDevice view, MoveDirection direction) {
        TransformGroup camera = cameraOf(view);
        if (camera == null) {
            return;
        }
        Transform3D t = new Transform3D();
        camera.getTransform(t);
        Vector3d position = new Vector3d();
        t.get(position);
        double step = Math.max(0.1, position.length() / 10.0);
        Vector3d delta = new Vector3d(direction.dx * step, direction.dy * step, direction.dz * step);
        t.transform(delta);
        position.add(delta);
        t.setTranslation(position);
        camera.setTransform(t);
    }

    /** Looks at the centre of the scene from {@code face}, at the camera's present distance. */
    static void face(AudioDevice view, FaceDirection face) {
        TransformGroup camera = cameraOf(view);
        if (camera == null) {
            return;
        }
        Transform3D t = new Transform3D();
        camera.getTransform(t);
        Vector3d position = new Vector3d();
        t.get(position);
        double distance = position.length() > 0 ? position.length() : DEFAULT_DISTANCE;
        camera.setTransform(lookAt(face, distance));
    }

    /** Puts the camera back in front of the scene at the default distance. */
    static void reset(AudioDevice view) {
        TransformGroup camera = cameraOf(view);
        if (camera != null) {
            camera.setTransform(lookAt(FaceDirection.FRONT, DEFAULT_DISTANCE));
        }
    }

    /** The camera transform looking at the centre from {@code face} at {@code distance}. */
    static Transform3D lookAt(FaceDirection face, double distance) {
        Transform3D t = new Transform3D();
        t.lookAt(new Point3d(face.eyeX * distance, face.eyeY * distance, face.eyeZ * distance), new Point3d(0, 0, 0),
                new Vector3d(face.upX, face.upY, face.upZ));
        // lookAt gives the viewing transform; the camera carries its inverse
        t.invert();
        return t;
    }

    /** Switches the view between perspective and parallel projection; returns the projection now used. */
    static Projection toggleProjection(AudioDevice view) {
        boolean perspective = !view.isPerspective();
        view.setPerspective(perspective);
        if (view.getCanvas() != null && view.getCanvas().getView() != null) {
            view.getCanvas().getView().setProjectionPolicy(
                    perspective ? View.PERSPECTIVE_PROJECTION : View.PARALLEL_PROJECTION);
        }
        return perspective ? Projection.PERSPECTIVE : Projection.ORTHOGRAPHIC;
    }
}
