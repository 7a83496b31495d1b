package unnamed;

import geometry.Point32;
import geometry.Point3f;
import org.jogamp.vecmath.Vector3f;
import geometry.Zone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3f;

/**
 * The vertices of a shape outline, in local coordinates, as named columns of points: the positions
 * ({@link #POSITION}) and other per-vertex points a shape keeps beside them (e.g. the position before a drag).
 */
public class VertexTable {

    /** The column of the vertex positions. */
    public static final String POSITION = "position";

    private final Map<String, List<Point3f>> columns = new LinkedHashMap<>();

    public VertexTable() {
        columns.put(POSITION, new ArrayList<>());
    }

    /** Sets the positions; the other columns are dropped. */
    public void setPoints(List<? extends Tuple3f> points) {
        columns.clear();
        List<Point3f> positions = new ArrayList<>();
        if (points != null) {
            for (Tuple3f p : points) {
                positions.add(new Point3f(p));
            }
        }
        columns.put(POSITION, positions);
    }

    /** The number of vertices. */
    public int size() {
        return columns.get(POSITION).size();
    }

    /** Copies of the points of a column, taken through {@code transform} when it is not null; null for no such column. */
    public List<Point3f> getPoints(String name, Zone transform) {
        List<Point3f> column = columns.get(name);
        if (column == null) {
            return null;
        }
        List<Point3f> points = new ArrayList<>(column.size());
        for (Point3f p : column) {
            Point3f q = p == null ? null : new Point3f(p);
            if (q != null && transform != null) {
                transform.transform(q);
            }
            points.add(q);
        }
        return points;
    }

    /**
     * Sets the point of vertex {@code index} in a column (made when missing), taken through {@code transform} when it
     * is not null. A null value takes the vertex's point of the column {@code copyFrom} (none: the point is cleared).
     */
    public void setAttribute(int index, String name, Point3f value, Zone transform, String copyFrom) {
        if (index < 0 || index >= size()) {
            return;
        }
        List<Point3f> column = columns.computeIfAbsent(name, k -> {
            List<Point3f> c = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                c.add(null);
            }
            return c;
        });
        Point3f p = value;
        if (p == null && copyFrom != null && columns.containsKey(copyFrom)) {
            p = columns.get(copyFrom).get(index);
        }
        if (p != null) {
            p = new Point3f(p);
            if (transform != null) {
                transform.transform(p);
            }
        }
        column.set(index, p);
    }

    /**
     * Moves vertex {@code index} to the world point: taken into local coordinates with the inverse of the model
     * transform and dropped onto the outline plane; a box keeps its right angles (see {@link #computeMove}), with
     * the corner nearest to the pivot (world point, may be null) fixed. False when the shape is locked or not
     * selectable, or nothing moved.
     */
    public boolean moveVertex(int index, Point32 world, Zone model, Point32 pivot, boolean locked, boolean box,
            boolean selectable, ShapePlane plane) {
        if (locked || !selectable || world == null || index < 0 || index >= size()) {
            return false;
        }
        Zone inverse = null;
        if (model != null) {
            inverse = new Zone(model);
            inverse.invert();
        }
        Point3f target = new Point3f(world);
        if (inverse != null) {
            inverse.transform(target);
        }
        Point32 local = new Point32(target);
        if (plane != null) {
            local = plane.project(local);
        }
        List<Point3f> outline = columns.get(POSITION);
        Integer fixed = null;
        if (box && pivot != null && outline.size() == 4) {
            Point3f pv = new Point3f(pivot);
            if (inverse != null) {
                inverse.transform(pv);
            }
            double best = Double.POSITIVE_INFINITY;
            for (int i = 0; i < 4; i++) {
                double d = outline.get(i).distance(pv);
                if (i != index && d < best) {
                    best = d;
                    fixed = i;
                }
            }
        }
        PropertyMap moves = computeMove(outline, index, local, box, selectable,
                plane != null ? plane.getNormal() : null, fixed);
        if (moves == null || moves.isEmpty()) {
            return false;
        }
        for (Map.Entry<Object, Object> e : moves.entrySet()) {
            outline.set((Integer) e.getKey(), new Point3f((Point3f) e.getValue()));
        }
        return true;
    }

    /**
     * The new points (vertex index to point) when vertex {@code index} of the outline moves to {@code target}: the
     * vertex alone, or for a box (4 corners) also its two neighbours, so that the box stays a rectangle about the
     * fixed corner ({@code fixedCorner}, an Integer; null: the opposite corner). Null when nothing may move.
     */
    public static PropertyMap computeMove(List<? extends Tuple3f> outline, int index, Point32 target, boolean box,
            boolean selectable, Vector3f normal, Object fixedCorner) {
        if (!selectable || outline == null || target == null || index < 0 || index >= outline.size()) {
            return null;
        }
        PropertyMap moves = new PropertyMap();
        Point3f t = new Point3f(target);
        if (!box || outline.size() != 4) {
            moves.put(index, t);
            return moves;
        }
        int fixed = fixedCorner instanceof Integer ? (Integer) fixedCorner : (index + 2) % 4;
        if (fixed == index) {
            return null;
        }
        if ((fixed + 2) % 4 != index) {
            // a neighbour is fixed: the moved edge slides, the box keeps its width
            Tuple3f p = outline.get(index);
            Tuple3f f = outline.get(fixed);
            Vector3f dir = new Vector3f(p.x - f.x, p.y - f.y, p.z - f.z);
            if (dir.lengthSquared() == 0) {
                return null;
            }
            dir.normalize();
            double s = (t.x - p.x) * dir.x + (t.y - p.y) * dir.y + (t.z - p.z) * dir.z;
            int other = (fixed + 2) % 4;
            Tuple3f q = outline.get(other);
            moves.put(index, new Point3f((float) (p.x + s * dir.x), (float) (p.y + s * dir.y), (float) (p.z + s * dir.z)));
            moves.put(other, new Point3f((float) (q.x + s * dir.x), (float) (q.y + s * dir.y), (float) (q.z + s * dir.z)));
            return moves;
        }
        Point3f o = new Point3f(outline.get(fixed));
        for (int k : new int[] { (index + 1) % 4, (index + 3) % 4 }) {
            Vector3f dir = new Vector3f(outline.get(k).x - o.x, outline.get(k).y - o.y, outline.get(k).z - o.z);
            if (dir.lengthSquared() == 0) {
                return null;
            }
            dir.normalize();
            double s = (t.x - o.x) * dir.x + (t.y - o.y) * dir.y + (t.z - o.z) * dir.z;
            moves.put(k, new Point3f((float) (o.x + s * dir.x), (float) (o.y + s * dir.y), (float) (o.z + s * dir.z)));
        }
        if (normal != null) {
            double h = (t.x - o.x) * normal.x + (t.y - o.y) * normal.y + (t.z - o.z) * normal.z;
            t = new Point3f((float) (t.x - h * normal.x), (float) (t.y - h * normal.y), (float) (t.z - h * normal.z));
        }
        moves.put(index, t);
        return moves;
    }
}
