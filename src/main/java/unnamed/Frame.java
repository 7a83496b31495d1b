package unnamed;

import java.util.List;

import geometry.Direction;
import geometry.GeoPoint;
import geometry.Point32;
import geometry.Vector3;

/** A plane frame of a shape, with its axes as directions. */
public class Frame extends OrthonormalFrame {

    public Frame() {
        super();
    }

    public Frame(OrthonormalFrame other) {
        super(other);
    }

    private ModelData model;

    /** The model the frame belongs to (its scene gives the geometry drawn in the frame); may be null. */
    public ModelData getModel() { return model; }
    public void setModel(ModelData model) { this.model = model; }

    public Direction getAxisX() { return new Direction(xAxis); }
    public Direction getAxisY() { return new Direction(yAxis); }
    public Direction getAxisZ() { return new Direction(zAxis); }

    /** Sets the axes from an X and a Y direction (see {@link OrthonormalFrame#setAxes}). */
    public void orient(Vector3 x, Vector3 y, boolean flipX, boolean flipY) {
        setAxes(x, y, flipX, flipY);
    }

    /** The local coordinates of a world point. */
    public GeoPoint toLocal(GeoPoint p) {
        return new GeoPoint(localX(p.x, p.y, p.z), localY(p.x, p.y, p.z), localZ(p.x, p.y, p.z));
    }

    /** The corners of a rectangle of the plane (see {@link OrthonormalFrame#corners}). */
    public List<Point32> rectangle(double u, double v, double w, double a, double b) {
        return createRectangle(u, v, w, a, b);
    }
}
