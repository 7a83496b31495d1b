package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.prefs.Preferences;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/**
 * The pick ray of a mouse position in a 3D canvas: the point it starts from (the eye), its direction through the
 * pixel, and for a drag the move between the start and the end pixel. Also the offset setting of the views and the
 * conversion of points between workspaces.
 */
public class Offset {
    private static final Preferences PREFS = Preferences.userNodeForPackage(Offset.class);
    private static final String KEY_VALUE = "view.offset";

    /** Start of the ray (the eye), in world coordinates. */
    public final Point32 point;
    /** Unit direction of the ray through the end pixel. */
    public final Vector3 direction;
    /** The move from the start pixel to the end pixel on the image plate, in world coordinates (the ray direction
     *  when there is no start). */
    public final Vector3 target;
    /** The coordinate system the caller shows positions in. */
    public final Object coordinateSystem;

    /**
     * @param canvas the canvas clicked in
     * @param start the pixel a drag started at, null for a click
     * @param end the pixel of the mouse now
     */
    public Offset(SceneCanvas canvas, Point2d start, Point2d end, Object coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
        if (canvas != null) {
            Canvas3D c3d = canvas;
            Transform3D toWorld = new Transform3D();
            c3d.getImagePlateToVworld(toWorld);
            Point3d eye = new Point3d();
            c3d.getCenterEyeInImagePlate(eye);
            toWorld.transform(eye);
            Point3d endPix = pixel(c3d, end, toWorld);
            Vector3 dir = new Vector3(endPix.x - eye.x, endPix.y - eye.y, endPix.z - eye.z);
            dir.normalize();
            this.point = new Point32(eye.x, eye.y, eye.z);
            this.direction = dir;
            if (start != null) {
                Point3d startPix = pixel(c3d, start, toWorld);
                this.target = new Vector3(endPix.x - startPix.x, endPix.y - startPix.y, endPix.z - startPix.z);
            } else {
                this.target = new Vector3(dir.x, dir.y, dir.z);
            }
        } else {
            // no 3D view: a straight view down the z axis, one unit per pixel
            this.point = new Point32(end.x, end.y, 0);
            this.direction = new Vector3(0, 0, -1);
            this.target = start != null ? new Vector3(end.x - start.x, end.y - start.y, 0) : new Vector3(0, 0, -1);
        }
    }

    private static Point3d pixel(Canvas3D canvas, Point2d p, Transform3D toWorld) {
        Point3d pix = new Point3d();
        canvas.getPixelLocationInImagePlate((int) Math.round(p.x), (int) Math.round(p.y), pix);
        toWorld.transform(pix);
        return pix;
    }

    /** A point given in workspace {@code from}, in workspace {@code to}. */
    public static Point32 convert(Point32 p, Workspace from, Workspace to) {
        if (from == to) {
            return new Point32(p.x, p.y, p.z);
        }
        Point32 world = from != null ? from.toWorld(p) : p;
        return to != null ? to.toLocal(world) : new Point32(world.x, world.y, world.z);
    }

    /** The offset (in pixels) the views keep around their content. */
    public static int getValue() {
        return PREFS.getInt(KEY_VALUE, 0);
    }

    public static void setValue(int value) {
        PREFS.putInt(KEY_VALUE, value);
    }
}
