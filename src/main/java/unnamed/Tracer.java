package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import geometry.Point32;
import geometry.Vector3;

/**
 * Finds round cross-sections in measured points: the points in a thin slice across a direction are fitted with a
 * circle (algebraic least squares); a circle within the radius range and the tolerance is a {@link TraceNode}.
 */
public final class Tracer {

    /** The directions tried when no normal is given: the three model axes. */
    public static final Vector3[] directions = { VectorMath.unitX(), VectorMath.unitY(), VectorMath.unitZ() };

    private Tracer() {
    }

    /**
     * The best cross-section through {@code p} (given in the model of {@code config}): the points within
     * {@code searchRadius} of it are collected from the point tree ({@code merge}), and a circle is fitted across each
     * of the {@code normals} (null: {@link #directions}) that the constraints accept. Null when none fits.
     */
    public static TraceNode traceAt(Point32 p, Vector3[] normals, double searchRadius, double minRadius,
            double maxRadius, Limits limits, ConnectionConfig config, List<Constraint> constraints,
            List<Obstacle> obstacles, boolean allowMisfit, int maxTries, String logName, String label,
            boolean verbose, Map<ValueNode, ValueNode> merge, int levels) {
        if (p == null) {
            return null;
        }
        Route region = new Route(null, config);
        region.setPosition(p, config, false);
        region.setRadius(searchRadius, false);
        List<Candidate> candidates = new ArrayList<>();
        candidates.add(new Candidate(region));
        List<SamplePoint> points = Linker.collect(candidates, constraints, obstacles, config, levels, allowMisfit,
                maxTries, null, 0, Link::new, merge);
        if (points.isEmpty()) {
            return null;
        }
        TraceNode best = null;
        for (Vector3 n : normals != null ? Arrays.asList(normals) : Arrays.asList(directions)) {
            if (!accepted(constraints, n)) {
                continue;
            }
            OrthonormalFrame frame = new OrthonormalFrame();
            frame.setOrigin(p);
            frame.setAxis(n, true);
            TraceNode node = traceFrame(frame, 2 * searchRadius, 2 * searchRadius, null, config, points, limits, null,
                    null, false, minRadius, maxRadius, FittingTuning.traceTolerance, 0.0, searchRadius,
                    FittingTuning.traceLimit);
            if (node != null && (best == null || node.length > best.length)) {
                best = node;
            }
        }
        if (verbose) {
            Log.logger.debug((logName != null ? logName + " " : "") + label + ": " + (best != null ? best : "-"));
        }
        return best;
    }

    /**
     * Fits a circle to the points lying in the slice of the frame's plane ({@code tolerance} thick,
     * {@code width} x {@code height} around the origin; at most {@code limit} points). The circle must have a
     * radius in [minRadius, maxRadius] that the limits accept (null: any), a centre within [minOffset, maxOffset]
     * of the origin and an RMS error below the tolerance.
     */
    public static TraceNode traceFrame(OrthonormalFrame frame, double width, double height, Object source,
            ConnectionConfig config, List<SamplePoint> points, Limits limits, Object filter, Object owner,
            boolean verbose, double minRadius, double maxRadius, double tolerance, double minOffset, double maxOffset,
            int limit) {
        if (frame == null || points == null) {
            return null;
        }
        List<SamplePoint> slice = new ArrayList<>();
        List<double[]> uv = new ArrayList<>();
        for (SamplePoint q : points) {
            double u = frame.localX(q.x(), q.y(), q.z());
            double v = frame.localY(q.x(), q.y(), q.z());
            double w = frame.localZ(q.x(), q.y(), q.z());
            if (Math.abs(w) <= tolerance && Math.abs(u) <= width / 2 && Math.abs(v) <= height / 2) {
                slice.add(q);
                uv.add(new double[] { u, v });
                if (limit > 0 && slice.size() >= limit) {
                    break;
                }
            }
        }
        if (slice.size() < Math.max(3, FittingTuning.minClusterSize)) {
            return null;
        }
        double[] circle = fitCircle(uv);
        if (circle == null) {
            return null;
        }
        double r = circle[2];
        double offset = Math.hypot(circle[0], circle[1]);
        if (r < minRadius || r > maxRadius || offset < minOffset || offset > maxOffset) {
            return null;
        }
        if (limits != null && !limits.acceptsRadius(r)) {
            return null;
        }
        double sum = 0;
        double[] angles = new double[uv.size()];
        for (int i = 0; i < uv.size(); i++) {
            double du = uv.get(i)[0] - circle[0];
            double dv = uv.get(i)[1] - circle[1];
            double e = Math.hypot(du, dv) - r;
            sum += e * e;
            angles[i] = Math.atan2(dv, du);
        }
        if (Math.sqrt(sum / uv.size()) > tolerance) {
            return null;
        }
        Arrays.sort(angles);
        double maxGap = 2 * Math.PI - (angles[angles.length - 1] - angles[0]);
        for (int i = 1; i < angles.length; i++) {
            maxGap = Math.max(maxGap, angles[i] - angles[i - 1]);
        }
        TraceNode node = new TraceNode();
        node.setFrame(new OrthonormalFrame(frame));
        node.u = circle[0];
        node.v = circle[1];
        node.radius = r;
        node.length = r * (2 * Math.PI - maxGap);
        node.points = slice;
        node.tag = source;
        if (verbose) {
            Log.logger.debug("trace: " + node);
        }
        return node;
    }

    /** True when {@code radius} differs from {@code reference} by at most the end radial tolerance (relative). */
    public static boolean isRadiusValid(double radius, double reference) {
        if (reference <= 0) {
            return radius > 0;
        }
        return Math.abs(radius - reference) <= FittingTuning.endRadialTolerance * reference;
    }

    /** Circle (centre u, v and radius) through the 2D points by the algebraic (Kasa) least squares fit. */
    static double[] fitCircle(List<double[]> pts) {
        double[][] a = new double[3][3];
        double[] b = new double[3];
        for (double[] p : pts) {
            double[] row = { p[0], p[1], 1 };
            double rhs = -(p[0] * p[0] + p[1] * p[1]);
            for (int i = 0; i < 3; i++) {
                b[i] += row[i] * rhs;
                for (int j = 0; j < 3; j++) {
                    a[i][j] += row[i] * row[j];
                }
            }
        }
        double det = det3(a);
        if (Math.abs(det) < 1e-18) {
            return null;
        }
        double[] s = new double[3];
        for (int k = 0; k < 3; k++) {
            double[][] m = { a[0].clone(), a[1].clone(), a[2].clone() };
            for (int i = 0; i < 3; i++) {
                m[i][k] = b[i];
            }
            s[k] = det3(m) / det;
        }
        double cu = -s[0] / 2;
        double cv = -s[1] / 2;
        double r2 = cu * cu + cv * cv - s[2];
        return r2 > 0 ? new double[] { cu, cv, Math.sqrt(r2) } : null;
    }

    private static double det3(double[][] m) {
        return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
    }

    private static boolean accepted(List<Constraint> constraints, Vector3 direction) {
        if (constraints == null) {
            return true;
        }
        for (Constraint c : constraints) {
            if (c != null && !c.accepts(direction)) {
                return false;
            }
        }
        return true;
    }
}
