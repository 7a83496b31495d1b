package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import geometry.Point3;
import geometry.Point32;

/** Builds the selection outlines of shapes: polygons, boxes and discs on a placement, and joins between two. */
public final class ShapeFactory {
    private static final int SEGMENTS = 32;

    private ShapeFactory() {
    }

    /** The closed outline through the points; {@code inner} (null: none) is drawn as a second outline. */
    public static SelectionShape outline(List<Point32> points, List<Point32> inner) {
        SelectionShape shape = new SelectionShape();
        if (points != null && !points.isEmpty()) {
            shape.addOutline(points, true);
        }
        if (inner != null && !inner.isEmpty()) {
            shape.addOutline(inner, true);
        }
        return shape;
    }

    /** The rectangle of u x v centred on the placement's origin, in its XY plane. */
    public static SelectionShape box(Item placement, double u, double v) {
        return outline(rectangle(placement, u, v), null);
    }

    /** The circle of the radius around the placement's origin, in its XY plane. */
    public static SelectionShape disc(Item placement, double radius) {
        return outline(Arrays.asList(CirclePoints.create(placement, radius, SEGMENTS)), null);
    }

    /** Two rectangles and the lines joining their corners ({@code open}: the end outlines are left open). */
    public static SelectionShape boxBetween(Item a, double ua, double va, Item b, double ub, double vb, boolean open) {
        return between(rectangle(a, ua, va), rectangle(b, ub, vb), open);
    }

    /** Two circles and the lines joining them ({@code open}: the end outlines are left open). */
    public static SelectionShape discBetween(Item a, double ra, Item b, double rb, boolean open) {
        return between(Arrays.asList(CirclePoints.create(a, ra, SEGMENTS)),
                Arrays.asList(CirclePoints.create(b, rb, SEGMENTS)), open);
    }

    private static SelectionShape between(List<Point32> first, List<Point32> second, boolean open) {
        SelectionShape shape = new SelectionShape();
        shape.addOutline(first, !open);
        shape.addOutline(second, !open);
        int step = Math.max(1, first.size() / 4);
        for (int i = 0; i < first.size() && i < second.size(); i += step) {
            shape.addOutline(Arrays.asList(first.get(i), second.get(i)), false);
        }
        return shape;
    }

    private static List<Point32> rectangle(Item placement, double u, double v) {
        List<Point32> corners = new ArrayList<>(4);
        double[][] c = { { -u / 2, -v / 2 }, { u / 2, -v / 2 }, { u / 2, v / 2 }, { -u / 2, v / 2 } };
        for (double[] k : c) {
            Point3 p = placement.toWorld(k[0], k[1], 0.0);
            corners.add(new Point32(p));
        }
        return corners;
    }
}
