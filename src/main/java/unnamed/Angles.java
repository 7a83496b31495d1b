package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Matrix42;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * Rotation and transform matrices: products, inverses, Euler angles and their text form. Matrices act on column
 * vectors, so the product of {a, b} applies b first.
 */
public class Angles {

    private Angles() {
    }

    /** The identity transform. */
    public static Matrix42 identity() {
        Matrix42 m = new Matrix42();
        m.setIdentity();
        return m;
    }

    /** The rotation a pose has when none is given: none. */
    public static Matrix42 defaultRotation() {
        return identity();
    }

    /** An empty (all zero) matrix to be filled row by row, e.g. by {@link #parseRow}. */
    public static Matrix42 createMatrix() {
        return new Matrix42();
    }

    /** A new identity pose matrix. */
    public static Matrix42 createMatrix42() {
        return identity();
    }

    /** The product of the matrices in the given order. */
    public static Matrix4 multiply(Matrix4[] matrices) {
        Matrix4 result = identity();
        for (Matrix4 m : matrices) {
            result.mul(m);
        }
        return result;
    }

    /** The product of the matrices in the given order. */
    public static Matrix42 multiply(Matrix42[] matrices) {
        Matrix42 result = identity();
        for (Matrix42 m : matrices) {
            result.mul(m);
        }
        return result;
    }

    /** The product of the given double or single precision matrices in order (null entries are skipped). */
    public static Matrix4 combine(Object[] matrices) {
        Matrix4 result = identity();
        for (Object o : matrices) {
            if (o instanceof Matrix4d m) {
                result.mul(m);
            } else if (o instanceof Matrix4f m) {
                result.mul(new Matrix4d(m));
            }
        }
        return result;
    }

    public static Matrix4 invert(Matrix4 m) {
        Matrix4 inverse = new Matrix4(m);
        inverse.invert();
        return inverse;
    }

    public static Matrix42 invert(Matrix42 m) {
        Matrix42 inverse = new Matrix42(m);
        inverse.invert();
        return inverse;
    }

    /** The inverse of a 3x3 transform, null for none. */
    public static Matrix3 invert(Matrix3 m) {
        if (m == null) {
            return null;
        }
        Matrix3 inverse = new Matrix3(m);
        inverse.invert();
        return inverse;
    }

    /** The rotation that takes orientation {@code from} to orientation {@code to}, as axis and angle. */
    public static AxisAngle4d rotationBetween(Matrix42 from, Matrix42 to) {
        Matrix3d a = new Matrix3d();
        Matrix3d b = new Matrix3d();
        from.getRotationScale(a);
        to.getRotationScale(b);
        a.transpose();
        b.mul(a);
        AxisAngle4d rotation = new AxisAngle4d();
        rotation.set(b);
        return rotation;
    }

    /**
     * Solves for a 2D rotation: given the system matrix of a similarity fit from two point pairs (rows
     * [x -y 1 0], [y x 0 1] per point), returns its inverse, which takes the two target points (x1, y1, x2, y2) to
     * the similarity's parameters (r cos a, r sin a, tx, ty).
     */
    public static Matrix4 makeRotation(Matrix4 m) {
        Matrix4 solver = new Matrix4(m);
        solver.invert();
        return solver;
    }

    /** Euler angles in degrees (about x, then y, then z: m = Rz * Ry * Rx) of the rotation part. */
    public static double[] fromMatrix(Matrix4 m) {
        Matrix3d r = new Matrix3d();
        m.get(r);
        double sy = -r.m20;
        double ax;
        double ay;
        double az;
        if (Math.abs(sy) < 0.999999) {
            ay = Math.asin(sy);
            ax = Math.atan2(r.m21, r.m22);
            az = Math.atan2(r.m10, r.m00);
        } else {
            ay = Math.copySign(Math.PI / 2.0, sy);
            ax = Math.atan2(-r.m12, r.m11);
            az = 0.0;
        }
        return new double[] { Math.toDegrees(ax), Math.toDegrees(ay), Math.toDegrees(az) };
    }

    /** The matrix as text: one line per row, values separated by commas. */
    public static String format(Matrix4d m) {
        StringBuilder sb = new StringBuilder();
        double[] row = new double[4];
        for (int i = 0; i < 4; i++) {
            m.getRow(i, row);
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(String.format(Locale.US, "%s,%s,%s,%s", row[0], row[1], row[2], row[3]));
        }
        return sb.toString();
    }

    /** Reads the numbers of one row into the first row of the matrix that is still all zero. */
    public static void parseRow(String[] components, Matrix42 m) {
        List<Double> values = new ArrayList<>();
        for (String c : components) {
            if (c != null && !c.isBlank()) {
                values.add(Double.parseDouble(c.trim()));
            }
        }
        if (values.isEmpty()) {
            return;
        }
        double[] row = new double[4];
        for (int i = 0; i < 4; i++) {
            m.getRow(i, row);
            if (row[0] == 0.0 && row[1] == 0.0 && row[2] == 0.0 && row[3] == 0.0) {
                for (int j = 0; j < 4 && j < values.size(); j++) {
                    m.setElement(i, j, values.get(j));
                }
                return;
            }
        }
    }

    /**
     * Reads a 4x4 matrix from a text file: the first four lines with numbers are its rows (numbers separated by
     * blanks, commas or semicolons); a missing bottom row is (0, 0, 0, 1).
     */
    public static Matrix4 readMatrix(Path path) {
        List<String> lines;
        try {
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matrix4 m = identity();
        int row = 0;
        for (String line : lines) {
            String t = line.trim();
            if (t.isEmpty() || row >= 4) {
                continue;
            }
            String[] parts = t.split("[\\s,;]+");
            if (parts.length < 4) {
                continue;
            }
            double[] parsed = new double[4];
            try {
                for (int j = 0; j < 4; j++) {
                    parsed[j] = Double.parseDouble(parts[j]);
                }
            } catch (NumberFormatException e) {
                continue;
            }
            m.setRow(row, parsed);
            row++;
        }
        if (row < 3) {
            throw new IllegalArgumentException("no 4x4 matrix in " + path);
        }
        return m;
    }
}
