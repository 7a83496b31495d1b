package unnamed;

import geometry.GeoPoint;
import geometry.Point3;

/** A view of the scene that listeners draw over: its camera gives where points fall on it. */
public interface ViewerCanvas {

    /** Maps points of the scene onto the view. */
    interface Projector {

        /**
         * Projects {@code world} (model coordinates): {@code geo} receives its geographic coordinates, {@code screen}
         * its place in the view (x, y in pixels, z the depth, negative behind the camera). {@code hint} may carry
         * a transform of the view; null for the present one.
         */
        void project(Point3 world, GeoPoint geo, Point3 screen, Object hint);
    }

    /** The camera of the view; null while the view shows nothing. */
    Projector getCamera();
}
