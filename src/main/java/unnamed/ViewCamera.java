package unnamed;

import java.awt.Component;
import java.util.Collection;

import geometry.Point3;

/**
 * The camera of a view: the point it looks at, its distance, how it projects and shades, and whether it fits the
 * shown elements by itself. Changes repaint the view it belongs to. Its node follows the project: when the project
 * changes, a camera that fits by itself fits again.
 */
public class ViewCamera {

    private final Component view;
    private final ProjectListener node = changed -> onProjectChanged();
    private Point3 target = new Point3(0, 0, 0);
    private double distance = 10.0;
    private double scale = 1.0;
    private ShadingMode shading;
    private Projection projection = Projection.PERSPECTIVE;
    private boolean animated = true;
    private boolean autoFit;
    private ElementInfo focus;
    private Collection<? extends ElementInfo> fitted;

    public ViewCamera(Component view) {
        this.view = view;
    }

    /** The scene node of the camera: it is told of changes of the project. */
    public ProjectListener getNode() {
        return node;
    }

    public void setShading(ShadingMode shading) {
        this.shading = shading;
        repaint();
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
        repaint();
    }

    public Projection getProjection() {
        return projection;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        if (autoFit) {
            fit(fitted);
        }
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    /**
     * Turns to the element: with {@link CameraMode#LOOKAT} the camera looks at its placement (or at
     * {@code viewpoint} when given); with {@link CameraMode#NOP} it stays where it is and only remembers it.
     */
    public void focusOn(ElementInfo element, Point3 viewpoint, boolean keepDistance, CameraMode mode) {
        focus = element;
        if (mode == CameraMode.LOOKAT) {
            Point3 p = viewpoint != null ? viewpoint : positionOf(element);
            if (p != null) {
                target = new Point3(p.x, p.y, p.z);
                if (!keepDistance) {
                    distance = 10.0;
                }
            }
        }
        repaint();
    }

    /** Looks at the middle of the elements, from far enough to see them all. */
    public void fit(Collection<? extends ElementInfo> elements) {
        fitted = elements;
        if (elements == null || elements.isEmpty()) {
            return;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        int found = 0;
        for (ElementInfo element : elements) {
            Point3 p = positionOf(element);
            if (p == null) {
                continue;
            }
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            minZ = Math.min(minZ, p.z);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
            maxZ = Math.max(maxZ, p.z);
            found++;
        }
        if (found == 0) {
            return;
        }
        target = new Point3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
        double size = Math.max(Math.max(maxX - minX, maxY - minY), maxZ - minZ);
        distance = Math.max(1.0, 2.0 * size);
        scale = size > 0 ? 1.0 / size : 1.0;
        repaint();
    }

    /** Where the point lands in a view of the given size (pixels), or null when it lies behind the camera. */
    public java.awt.geom.Point2D.Double project(Point3 p, int width, int height) {
        double dx = p.x - target.x;
        double dy = p.y - target.y;
        double pixels = 0.8 * Math.min(width, height) * scale;
        if (projection != Projection.ORTHOGRAPHIC) {
            double depth = distance - (p.z - target.z);
            if (depth <= 0) {
                return null;
            }
            pixels *= distance / depth;
        }
        return new java.awt.geom.Point2D.Double(width / 2.0 + dx * pixels, height / 2.0 - dy * pixels);
    }

    public Point3 getTarget() {
        return new Point3(target.x, target.y, target.z);
    }

    public double getDistance() {
        return distance;
    }

    static Point3 positionOf(ElementInfo element) {
        if (element == null || element.getPlacement() == null) {
            return null;
        }
        return element.getPlacement().getOrigin();
    }

    private void onProjectChanged() {
        if (autoFit) {
            fit(fitted);
        }
        repaint();
    }

    private void repaint() {
        if (view != null) {
            view.repaint();
        }
    }
}
