package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.GeoPoint;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/** A line (two points) or polyline (more) of a model, with its name, group and style. */
public class LineEntity implements SelectedItem {

    private final ModelData model;
    private final List<Point32> points = new ArrayList<>();
    private final String name;
    private final Folder group;
    private final Object style;

    public LineEntity(ModelData model, String name, Folder group, Object style, List<? extends Point32> points) {
        this.model = model;
        this.name = name;
        this.group = group;
        this.style = style;
        for (Point32 p : points) {
            this.points.add(new Point32(p.x, p.y, p.z));
        }
    }

    public boolean isLine() {
        return points.size() == 2;
    }

    public boolean isPolyline() {
        return points.size() > 2;
    }

    /**
     * The point at {@code index}: in model coordinates, or with {@code geographic} in geographic ones (shifted by the
     * model's origin).
     */
    public Point32 getPoint(int index, boolean geographic) {
        Point32 p = points.get(index);
        if (!geographic || model == null) {
            return new Point32(p.x, p.y, p.z);
        }
        GeoPoint g = model.toGeoPoint(p.x, p.y, p.z, true);
        return new Point32(g.x, g.y, g.z);
    }

    /** The unit direction from the first point to the second (zero for a line of no length). */
    public Point3 getAxis() {
        Vector3 d = direction();
        return new Point3(d.x, d.y, d.z);
    }

    /** The direction of the line in the coordinates of {@code target}: models differ by a shift only, so it stays. */
    public Vector3 getDirection(ModelData target) {
        return direction();
    }

    private Vector3 direction() {
        if (points.size() < 2) {
            return new Vector3();
        }
        Point32 a = points.get(0);
        Point32 b = points.get(1);
        Vector3 d = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        if (d.length() > 0) {
            d.normalize();
        }
        return d;
    }

    public ModelData getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public Folder getGroup() {
        return group;
    }

    public Object getStyle() {
        return style;
    }
}
