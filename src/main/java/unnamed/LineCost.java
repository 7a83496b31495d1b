package unnamed;

import java.util.Arrays;
import java.util.List;

import geometry.Point32;
import geometry.Vector3;

/**
 * The cost of a cylinder (a line with a radius) against sample points: the RMS of the point distances to the
 * cylinder surface. The parameters are, around a base point c0 and base axis d0 (stored at 5-7 and 8-10):
 * the axis point offsets along two normals of d0 (0, 1), the axis tilts along them (2, 3) and the radius (4).
 * Fitting is a damped Gauss-Newton (Levenberg-Marquardt) search.
 */
public class LineCost extends Cost {
    private static final int FREE = 5;
    private static final int ITERATIONS = 50;

    /** The parameters of the cylinder on the line from {@code a} to {@code b} with radius {@code r}. */
    public static double[] initialParameters(Point32 a, Point32 b, double r) {
        Vector3 d = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        if (d.length() == 0) {
            d.set(0, 0, 1);
        }
        d.normalize();
        return new double[] { 0, 0, 0, 0, r, a.x, a.y, a.z, d.x, d.y, d.z };
    }

    /** The unit axis of the cylinder the parameters describe. */
    public static Vector3 axisOf(double[] p) {
        double[][] uv = normals(p[8], p[9], p[10]);
        Vector3 d = new Vector3(p[8] + p[2] * uv[0][0] + p[3] * uv[1][0], p[9] + p[2] * uv[0][1] + p[3] * uv[1][1],
                p[10] + p[2] * uv[0][2] + p[3] * uv[1][2]);
        d.normalize();
        return d;
    }

    /** A point of the axis of the cylinder the parameters describe. */
    public static Point32 pointOf(double[] p) {
        double[][] uv = normals(p[8], p[9], p[10]);
        return new Point32(p[5] + p[0] * uv[0][0] + p[1] * uv[1][0], p[6] + p[0] * uv[0][1] + p[1] * uv[1][1],
                p[7] + p[0] * uv[0][2] + p[1] * uv[1][2]);
    }

    /** Distance of (x, y, z) to the surface of the cylinder of radius r around the line p1-p2 (negative inside). */
    public static double radialDistance(double x, double y, double z, double x1, double y1, double z1, double x2,
            double y2, double z2, double r) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len == 0) {
            return Math.sqrt(sq(x - x1) + sq(y - y1) + sq(z - z1)) - r;
        }
        return lineDistance(x - x1, y - y1, z - z1, dx / len, dy / len, dz / len) - r;
    }

    /** {@link #radialDistance} for every point. */
    public static double[] radialDistances(List<SamplePoint> points, double x1, double y1, double z1, double x2,
            double y2, double z2, double r) {
        double[] result = new double[points.size()];
        for (int i = 0; i < result.length; i++) {
            SamplePoint q = points.get(i);
            result[i] = radialDistance(q.x(), q.y(), q.z(), x1, y1, z1, x2, y2, z2, r);
        }
        return result;
    }

    @Override
    public void fit(List<SamplePoint> points, short[] mask) {
        double[] w = new double[points.size()];
        Arrays.fill(w, 1.0);
        solve(points, mask, w);
    }

    /**
     * A robust fit: refits with Tukey weights taken from the residuals of the previous fit; the final weight of
     * every point is written to {@code weights}.
     */
    @Override
    public void fitWeighted(List<SamplePoint> points, short[] mask, double[] weights) {
        double[] w = new double[points.size()];
        Arrays.fill(w, 1.0);
        for (int round = 0; round < 4; round++) {
            solve(points, mask, w);
            double[] res = residuals(parameters, points);
            double[] abs = new double[res.length];
            int n = 0;
            for (int i = 0; i < res.length; i++) {
                if (used(mask, i)) {
                    abs[n++] = Math.abs(res[i]);
                }
            }
            if (n == 0) {
                break;
            }
            double[] used = Arrays.copyOf(abs, n);
            Arrays.sort(used);
            double scale = Math.max(1e-9, 1.4826 * used[n / 2]);
            double c = 4.685 * scale;
            for (int i = 0; i < res.length; i++) {
                double u = res[i] / c;
                w[i] = Math.abs(u) < 1 ? sq(1 - u * u) : 0;
            }
        }
        if (weights != null) {
            System.arraycopy(w, 0, weights, 0, Math.min(weights.length, w.length));
        }
    }

    private void solve(List<SamplePoint> points, short[] mask, double[] w) {
        if (parameters.length < 11 || points == null || points.isEmpty()) {
            setError(Double.NaN);
            return;
        }
        double[] p = parameters.clone();
        double lambda = 1e-3;
        double cost = weightedSum(p, points, mask, w);
        for (int it = 0; it < ITERATIONS; it++) {
            double[] r = residuals(p, points);
            double[][] jac = new double[r.length][FREE];
            for (int k = 0; k < FREE; k++) {
                double h = 1e-6 * Math.max(1.0, Math.abs(p[k]));
                double[] q = p.clone();
                q[k] += h;
                double[] rq = residuals(q, points);
                for (int i = 0; i < r.length; i++) {
                    jac[i][k] = (rq[i] - r[i]) / h;
                }
            }
            double[][] a = new double[FREE][FREE];
            double[] g = new double[FREE];
            for (int i = 0; i < r.length; i++) {
                if (!used(mask, i) || w[i] == 0) {
                    continue;
                }
                for (int k = 0; k < FREE; k++) {
                    g[k] += w[i] * jac[i][k] * r[i];
                    for (int l = 0; l < FREE; l++) {
                        a[k][l] += w[i] * jac[i][k] * jac[i][l];
                    }
                }
            }
            boolean improved = false;
            while (lambda < 1e8) {
                double[][] m = new double[FREE][FREE];
                for (int k = 0; k < FREE; k++) {
                    m[k] = a[k].clone();
                    m[k][k] += lambda * (a[k][k] + 1e-12);
                }
                double[] step = solveLinear(m, g);
                if (step == null) {
                    lambda *= 10;
                    continue;
                }
                double[] q = p.clone();
                for (int k = 0; k < FREE; k++) {
                    q[k] -= step[k];
                }
                double c2 = weightedSum(q, points, mask, w);
                if (c2 < cost) {
                    improved = cost - c2 > 1e-15 * Math.max(1.0, cost);
                    p = q;
                    cost = c2;
                    lambda = Math.max(1e-9, lambda / 10);
                    break;
                }
                lambda *= 10;
            }
            if (!improved) {
                break;
            }
        }
        p[4] = Math.abs(p[4]);
        parameters = p;
        double sum = 0;
        int n = 0;
        double[] r = residuals(p, points);
        for (int i = 0; i < r.length; i++) {
            if (used(mask, i)) {
                sum += r[i] * r[i];
                n++;
            }
        }
        setError(n > 0 ? Math.sqrt(sum / n) : Double.NaN);
    }

    private static double weightedSum(double[] p, List<SamplePoint> points, short[] mask, double[] w) {
        double[] r = residuals(p, points);
        double sum = 0;
        for (int i = 0; i < r.length; i++) {
            if (used(mask, i)) {
                sum += w[i] * r[i] * r[i];
            }
        }
        return sum;
    }

    private static double[] residuals(double[] p, List<SamplePoint> points) {
        Vector3 d = axisOf(p);
        Point32 o = pointOf(p);
        double[] r = new double[points.size()];
        for (int i = 0; i < r.length; i++) {
            SamplePoint q = points.get(i);
            r[i] = lineDistance(q.x() - o.x, q.y() - o.y, q.z() - o.z, d.x, d.y, d.z) - Math.abs(p[4]);
        }
        return r;
    }

    private static boolean used(short[] mask, int i) {
        return mask == null || (i < mask.length && mask[i] != 0);
    }

    private static double lineDistance(double vx, double vy, double vz, double dx, double dy, double dz) {
        double t = vx * dx + vy * dy + vz * dz;
        return Math.sqrt(Math.max(0, vx * vx + vy * vy + vz * vz - t * t));
    }

    /** Two unit vectors normal to (dx, dy, dz) and to each other. */
    private static double[][] normals(double dx, double dy, double dz) {
        double[] e = Math.abs(dx) < 0.9 ? new double[] { 1, 0, 0 } : new double[] { 0, 1, 0 };
        double ux = dy * e[2] - dz * e[1];
        double uy = dz * e[0] - dx * e[2];
        double uz = dx * e[1] - dy * e[0];
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        ux /= ul;
        uy /= ul;
        uz /= ul;
        double vx = dy * uz - dz * uy;
        double vy = dz * ux - dx * uz;
        double vz = dx * uy - dy * ux;
        return new double[][] { { ux, uy, uz }, { vx, vy, vz } };
    }

    /** Solves m x = b by Gaussian elimination with pivoting; null when m is singular. */
    private static double[] solveLinear(double[][] m, double[] b) {
        int n = b.length;
        double[][] a = new double[n][n + 1];
        for (int i = 0; i < n; i++) {
            System.arraycopy(m[i], 0, a[i], 0, n);
            a[i][n] = b[i];
        }
        for (int c = 0; c < n; c++) {
            int piv = c;
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[piv][c])) {
                    piv = r;
                }
            }
            if (Math.abs(a[piv][c]) < 1e-300) {
                return null;
            }
            double[] t = a[c];
            a[c] = a[piv];
            a[piv] = t;
            for (int r = c + 1; r < n; r++) {
                double f = a[r][c] / a[c][c];
                for (int k = c; k <= n; k++) {
                    a[r][k] -= f * a[c][k];
                }
            }
        }
        double[] x = new double[n];
        for (int r = n - 1; r >= 0; r--) {
            double s = a[r][n];
            for (int k = r + 1; k < n; k++) {
                s -= a[r][k] * x[k];
            }
            x[r] = s / a[r][r];
        }
        return x;
    }

    private static double sq(double v) {
        return v * v;
    }

    @Override
    public String toString() {
        double[] p = parameters;
        if (p.length < 11) {
            return super.toString();
        }
        Point32 o = pointOf(p);
        Vector3 d = axisOf(p);
        return String.format(java.util.Locale.ROOT, "line (%.4f %.4f %.4f) dir (%.4f %.4f %.4f) r %.4f error %.6f",
                o.x, o.y, o.z, d.x, d.y, d.z, p[4], error);
    }
}
