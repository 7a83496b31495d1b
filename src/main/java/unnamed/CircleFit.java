package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point3;
import geometry.Vector3;

/**
 * A circle fitted to points in space: the plane is fitted first (least squares, the normal is the direction of
 * least spread), then the circle in that plane (algebraic least squares). The error is the RMS distance of the
 * points to the circle.
 */
public class CircleFit {
    public Point3 center;
    public Vector3 normal;
    public double radius;
    public double error = Double.POSITIVE_INFINITY;

    /**
     * Fits a circle to the points (at least max(3, minPoints) of them); with {@code refine} the points further than
     * three times the RMS error from the first circle are dropped and the circle fitted again. Without a fit the
     * centre is null.
     */
    public static CircleFit fit(List<? extends Tuple3d> points, int minPoints, boolean refine) {
        CircleFit result = new CircleFit();
        if (points == null || points.size() < Math.max(3, minPoints)) {
            return result;
        }
        List<Tuple3d> used = new ArrayList<>(points);
        fitInto(result, used);
        if (refine && result.center != null && result.error > 0) {
            List<Tuple3d> kept = new ArrayList<>();
            for (Tuple3d p : used) {
                if (Math.abs(result.distanceTo(p)) <= 3 * result.error) {
                    kept.add(p);
                }
            }
            if (kept.size() >= Math.max(3, minPoints) && kept.size() < used.size()) {
                fitInto(result, kept);
            }
        }
        return result;
    }

    /** Distance of a point to the circle (in space). */
    public double distanceTo(Tuple3d p) {
        double dx = p.x - center.x;
        double dy = p.y - center.y;
        double dz = p.z - center.z;
        double h = dx * normal.x + dy * normal.y + dz * normal.z;
        double r = Math.sqrt(Math.max(0, dx * dx + dy * dy + dz * dz - h * h));
        return Math.hypot(r - radius, h);
    }

    private static void fitInto(CircleFit result, List<Tuple3d> points) {
        int n = points.size();
        double cx = 0;
        double cy = 0;
        double cz = 0;
        for (Tuple3d p : points) {
            cx += p.x;
            cy += p.y;
            cz += p.z;
        }
        cx /= n;
        cy /= n;
        cz /= n;
        double[][] c = new double[3][3];
        for (Tuple3d p : points) {
            double[] d = { p.x - cx, p.y - cy, p.z - cz };
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    c[i][j] += d[i] * d[j];
                }
            }
        }
        double[][] vectors = eigenVectors(c);
        double[] u = vectors[0];
        double[] v = vectors[1];
        double[] w = vectors[2];
        List<double[]> plane = new ArrayList<>(n);
        for (Tuple3d p : points) {
            double[] d = { p.x - cx, p.y - cy, p.z - cz };
            plane.add(new double[] { dot(d, u), dot(d, v) });
        }
        double[] circle = Tracer.fitCircle(plane);
        if (circle == null) {
            result.center = null;
            return;
        }
        result.center = new Point3(cx + circle[0] * u[0] + circle[1] * v[0], cy + circle[0] * u[1] + circle[1] * v[1],
                cz + circle[0] * u[2] + circle[1] * v[2]);
        result.normal = new Vector3(w[0], w[1], w[2]);
        result.normal.normalize();
        result.radius = circle[2];
        double sum = 0;
        for (Tuple3d p : points) {
            double e = result.distanceTo(p);
            sum += e * e;
        }
        result.error = Math.sqrt(sum / n);
    }

    /** The eigenvectors of a symmetric 3x3 matrix (Jacobi rotations), by decreasing eigenvalue. */
    private static double[][] eigenVectors(double[][] m) {
        double[][] a = { m[0].clone(), m[1].clone(), m[2].clone() };
        double[][] e = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
        for (int sweep = 0; sweep < 50; sweep++) {
            double off = a[0][1] * a[0][1] + a[0][2] * a[0][2] + a[1][2] * a[1][2];
            if (off < 1e-30) {
                break;
            }
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(a[p][q]) < 1e-300) {
                        continue;
                    }
                    double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
                    double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
                    if (theta == 0) {
                        t = 1;
                    }
                    double cos = 1 / Math.sqrt(t * t + 1);
                    double sin = t * cos;
                    for (int k = 0; k < 3; k++) {
                        double akp = a[k][p];
                        double akq = a[k][q];
                        a[k][p] = cos * akp - sin * akq;
                        a[k][q] = sin * akp + cos * akq;
                    }
                    for (int k = 0; k < 3; k++) {
                        double apk = a[p][k];
                        double aqk = a[q][k];
                        a[p][k] = cos * apk - sin * aqk;
                        a[q][k] = sin * apk + cos * aqk;
                    }
                    for (int k = 0; k < 3; k++) {
                        double ekp = e[k][p];
                        double ekq = e[k][q];
                        e[k][p] = cos * ekp - sin * ekq;
                        e[k][q] = sin * ekp + cos * ekq;
                    }
                }
            }
        }
        Integer[] order = { 0, 1, 2 };
        java.util.Arrays.sort(order, (i, j) -> Double.compare(a[j][j], a[i][i]));
        double[][] result = new double[3][];
        for (int i = 0; i < 3; i++) {
            int col = order[i];
            result[i] = new double[] { e[0][col], e[1][col], e[2][col] };
        }
        return result;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }
}
