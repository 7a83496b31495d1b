package unnamed;

import java.awt.image.BufferedImage;
import java.util.List;

import fitting.FitMode;
import org.jogamp.vecmath.Point2d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

/**
 * The settings of fitting a rectangular shape to the image of its surface (how far each side may move, how many
 * passes, the edge, corner and colour thresholds), and the fit itself: each side of the rectangle goes to the
 * strongest brightness edge of the image in the band searched for it.
 */
public class ImageFitOptions {

    /** Scale of the search area across the width and its limit. */
    public double scaleX = 1.0;
    public double scaleY = 1.0;
    public double scaleXLimit = 2.0;
    public double scaleYLimit = 2.0;
    /** Both opposite sides move by the same amount. */
    public boolean symmetric;
    /** The image may be seen at an angle. */
    public boolean perspective;
    public int passes = 1;
    public FitMode fitMode = FitMode.STANDARD;
    public boolean snapEdges;
    public boolean detectCorners;
    /** The least brightness step (0..1) that counts as an edge. */
    public double edgeThreshold = 0.1;
    public double cornerThreshold = 0.1;
    public double colorThreshold = 0.1;
    public boolean preview;
    /** Rotation (radians) of the shape in the image before the fit. */
    public double rotationOffset;

    private static final int SAMPLE_LINES = 9;

    /**
     * Puts the points (three or four corners of a rectangle of sides lengthA by lengthB) square on the plane through
     * {@code center} with the given normal: the first side keeps its direction in that plane (or, when it stands
     * along the normal, goes across {@code imageNormal}).
     */
    public static void alignPoints(Vector3 normal, Point32 center, Vector3 imageNormal, List<Point3f> points,
            double lengthA, double lengthB) {
        if (normal == null || center == null || points == null || points.size() < 3) {
            return;
        }
        Vector3 n = new Vector3(normal);
        n.normalize();
        Point3f p0 = points.get(0);
        Point3f p1 = points.get(1);
        Vector3 x = new Vector3(p1.x - p0.x, p1.y - p0.y, p1.z - p0.z);
        x.scaleAdd(-x.dot(n), n, x);
        if (x.length() < 1e-9 && imageNormal != null) {
            x.cross(imageNormal, n);
        }
        if (x.length() < 1e-9) {
            return;
        }
        x.normalize();
        Vector3 y = new Vector3();
        y.cross(n, x);
        double[][] corners = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
        for (int i = 0; i < points.size() && i < 4; i++) {
            double u = corners[i][0] * lengthA / 2;
            double v = corners[i][1] * lengthB / 2;
            points.get(i).set((float) (center.x + u * x.x + v * y.x), (float) (center.y + u * x.y + v * y.y),
                    (float) (center.z + u * x.z + v * y.z));
        }
    }

    /**
     * Fits the rectangle (width by height, centred on {@code shapeFrame}) to the image of its surface: the image lies
     * on {@code imageFrame}, its pixel (column, row) at local (column, row) times {@code pixelSize}. Each side is
     * searched between the half sizes {@code innerSize} and {@code outerSize} (no inner size: in a band around the
     * side as wide on both sides of it as {@code outerSize} is inside). On success the four points are the corners of
     * the fitted rectangle and the result is true; false when a side finds no edge stronger than the options' edge
     * threshold.
     */
    public static boolean fitImage(BufferedImage image, double pixelSize, OrthonormalFrame imageFrame, ImageFitOptions options,
            OrthonormalFrame shapeFrame, List<Point3f> points, double width, double height, Point2d outerSize,
            Point2d innerSize) {
        if (image == null || pixelSize <= 0 || imageFrame == null || shapeFrame == null || points == null
                || outerSize == null) {
            return false;
        }
        double threshold = 255.0 * (options != null ? options.edgeThreshold : 0.1);
        double[] half = { width / 2, height / 2 };
        double[] outer = { outerSize.x, outerSize.y };
        double[] found = new double[4];
        // sides: +x, +y, -x, -y
        for (int side = 0; side < 4; side++) {
            int axis = side % 2;
            double sign = side < 2 ? 1 : -1;
            double from;
            double to;
            if (innerSize != null) {
                from = axis == 0 ? innerSize.x : innerSize.y;
                to = outer[axis];
            } else {
                from = outer[axis];
                to = 2 * half[axis] - outer[axis];
            }
            double edge = findEdge(image, pixelSize, imageFrame, shapeFrame, axis, sign, Math.min(from, to),
                    Math.max(from, to), half[1 - axis], threshold);
            if (Double.isNaN(edge)) {
                return false;
            }
            found[side] = edge;
        }
        if (options != null && options.symmetric) {
            double ex = (found[0] + found[2]) / 2;
            double ey = (found[1] + found[3]) / 2;
            found[0] = found[2] = ex;
            found[1] = found[3] = ey;
        }
        double[][] local = { { -found[2], -found[3] }, { found[0], -found[3] }, { found[0], found[1] },
                { -found[2], found[1] } };
        points.clear();
        for (double[] c : local) {
            points.add(new Point3f(shapeFrame.toWorld(c[0], c[1], 0)));
        }
        return true;
    }

    /**
     * The distance from the centre, along the side's normal, of the strongest brightness step between {@code from}
     * and {@code to}, summed over lines across the side; NaN when no step reaches the threshold.
     */
    private static double findEdge(BufferedImage image, double pixelSize, OrthonormalFrame imageFrame, OrthonormalFrame shapeFrame,
            int axis, double sign, double from, double to, double halfLength, double threshold) {
        int steps = Math.max(2, (int) Math.ceil((to - from) / pixelSize));
        double step = (to - from) / steps;
        double[] strength = new double[steps];
        int lines = 0;
        for (int k = 0; k < SAMPLE_LINES; k++) {
            double t = (-0.8 + 1.6 * k / (SAMPLE_LINES - 1)) * halfLength;
            double previous = Double.NaN;
            boolean inside = true;
            double[] line = new double[steps];
            for (int s = 0; s <= steps; s++) {
                double d = sign * (from + s * step);
                double u = axis == 0 ? d : t;
                double v = axis == 0 ? t : d;
                double gray = brightness(image, pixelSize, imageFrame, shapeFrame.toWorld(u, v, 0));
                if (Double.isNaN(gray)) {
                    inside = false;
                    break;
                }
                if (s > 0) {
                    line[s - 1] = Math.abs(gray - previous);
                }
                previous = gray;
            }
            if (inside) {
                for (int s = 0; s < steps; s++) {
                    strength[s] += line[s];
                }
                lines++;
            }
        }
        if (lines == 0) {
            return Double.NaN;
        }
        int best = 0;
        for (int s = 1; s < steps; s++) {
            if (strength[s] > strength[best]) {
                best = s;
            }
        }
        if (strength[best] / lines < threshold) {
            return Double.NaN;
        }
        return from + (best + 0.5) * step;
    }

    /** The brightness (0..255) of the image where the world point falls, NaN outside the image. */
    private static double brightness(BufferedImage image, double pixelSize, OrthonormalFrame imageFrame, Point32 world) {
        int column = (int) Math.floor(imageFrame.localX(world) / pixelSize);
        int row = (int) Math.floor(imageFrame.localY(world) / pixelSize);
        if (column < 0 || row < 0 || column >= image.getWidth() || row >= image.getHeight()) {
            return Double.NaN;
        }
        return EdgeScanner.luma(image.getRGB(column, row));
    }
}
