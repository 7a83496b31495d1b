package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A surface in space (a plane, a polygon, a fitted shape): the signed distance of a point to it,
 * how well it fits its data, and - for surfaces that are exported in reports - its owner,
 * outline, name, description and thickness. Only {@link #distance} must be given; a plain
 * geometric surface keeps the defaults (valid, exact, not exported).
 */
public interface Surface {

    /** Signed distance from (x, y, z) to the surface. */
    double distance(double x, double y, double z);

    /** Unsigned distance from (x, y, z) to the surface. */
    default double distanceTo(double x, double y, double z) {
        return Math.abs(distance(x, y, z));
    }

    /** True when the surface is defined (e.g. its points are not collinear). */
    default boolean isValid() {
        return true;
    }

    /** True when the surface lies within the limits of {@code options}; by default a surface is not limited. */
    default boolean intersects(Options options) {
        return isValid();
    }

    /** The fitting error of the surface (0 for an exact surface). */
    default double getError() {
        return 0.0;
    }

    /** A measure of the surface (its area) for reports. */
    default double getMeasure() {
        return 0.0;
    }

    /** True when the surface is written to reports. */
    default boolean isExportable() {
        return false;
    }

    /** The object the surface belongs to. */
    default JointObject getOwner() {
        return null;
    }

    /** The outline vertices (Tuple3f). */
    default List<?> getVertices(boolean world) {
        return Collections.emptyList();
    }

    default String getName() {
        return "";
    }

    default String getDescription() {
        return "";
    }

    /** True when the outline is closed (its last vertex joins the first). */
    default boolean isClosed() {
        return false;
    }

    /** The settings the outline is written with (null when none). */
    default AppConfig getConfig() {
        return null;
    }

    default float getThickness(boolean world) {
        return 0.0f;
    }
}
