package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Point3;

/**
 * Finds the edge of a round or square feature in an image laid on a plane: rays go out from the centre, and on each
 * the strongest brightness step (above the threshold) inside the search range is an edge point. The image is centred
 * on the plane's origin, each pixel {@code pixelSize} model units wide; edge points are given in world coordinates.
 */
public final class EdgeScanner {
    private static final int RAYS = 180;

    private EdgeScanner() {
    }

    /**
     * Edge points of a rectangular feature within the rectangle {@code size} (x: width, y: height) around
     * {@code centre} (null: the plane's origin). The progress bar (null: none) stops the scan when cancelled.
     */
    public static List<Point3> scanRectangle(BufferedImage image, double pixelSize, Item plane, double threshold,
            Tuple3d centre, Tuple2d size, ProgressBar progress) {
        double[] c = localCentre(plane, centre);
        List<Point3> result = new ArrayList<>();
        for (int i = 0; i < RAYS; i++) {
            if (ProgressBar.isCancelled(progress)) {
                break;
            }
            double a = 2 * Math.PI * i / RAYS;
            double dx = Math.cos(a);
            double dy = Math.sin(a);
            double tx = Math.abs(dx) > 1e-12 ? size.x / 2 / Math.abs(dx) : Double.POSITIVE_INFINITY;
            double ty = Math.abs(dy) > 1e-12 ? size.y / 2 / Math.abs(dy) : Double.POSITIVE_INFINITY;
            Point3 p = strongestStep(image, pixelSize, plane, threshold, c, dx, dy, 0.0, Math.min(tx, ty));
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }

    /** Edge points of a round feature between {@code inner} and {@code outer} from {@code centre} (null: origin). */
    public static List<Point3> scanCircle(BufferedImage image, double pixelSize, Item plane, double threshold,
            Tuple3d centre, double outer, double inner) {
        double[] c = localCentre(plane, centre);
        List<Point3> result = new ArrayList<>();
        for (int i = 0; i < RAYS; i++) {
            double a = 2 * Math.PI * i / RAYS;
            Point3 p = strongestStep(image, pixelSize, plane, threshold, c, Math.cos(a), Math.sin(a), inner, outer);
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }

    private static double[] localCentre(Item plane, Tuple3d centre) {
        if (centre == null) {
            return new double[] { 0, 0 };
        }
        return new double[] { plane.localX(centre.x, centre.y, centre.z), plane.localY(centre.x, centre.y, centre.z) };
    }

    private static Point3 strongestStep(BufferedImage image, double pixelSize, Item plane, double threshold,
            double[] c, double dx, double dy, double from, double to) {
        if (pixelSize <= 0) {
            return null;
        }
        double best = threshold;
        double bestT = -1;
        double previous = Double.NaN;
        for (double t = from; t <= to; t += pixelSize) {
            double value = brightness(image, pixelSize, c[0] + t * dx, c[1] + t * dy);
            if (Double.isNaN(value)) {
                break;
            }
            if (!Double.isNaN(previous) && Math.abs(value - previous) > best) {
                best = Math.abs(value - previous);
                bestT = t - pixelSize / 2;
            }
            previous = value;
        }
        if (bestT < 0) {
            return null;
        }
        return plane.toWorld(c[0] + bestT * dx, c[1] + bestT * dy, 0.0);
    }

    /** Brightness (0..1) of the pixel at local (u, v); NaN outside the image. */
    private static double brightness(BufferedImage image, double pixelSize, double u, double v) {
        int x = (int) Math.floor(u / pixelSize + image.getWidth() / 2.0);
        int y = (int) Math.floor(image.getHeight() / 2.0 - v / pixelSize);
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return Double.NaN;
        }
        return luma(image.getRGB(x, y)) / 255.0;
    }

    /** The brightness (0..255) of a packed RGB pixel. */
    static double luma(int rgb) {
        return 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
    }
}
