/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** A 3x4 affine transformation (rotation/scale columns 0-2, translation column 3). */
public class ModelData_Transformation {
    private final double[][] m = { { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 } };

    public ModelData_Transformation() {
    }

    public ModelData_Transformation(double[][] rows) {
        for (int i = 0; i < 3; i++) {
            System.arraycopy(rows[i], 0, m[i], 0, 4);
        }
    }

    public double Data(int row, int column) {
        return m[row][column];
    }

    /** This transformation followed by... : the product this * other. */
    public ModelData_Transformation Multiplied(ModelData_Transformation other) {
        double[][] r = new double[3][4];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                double s = j == 3 ? m[i][3] : 0.0;
                for (int k = 0; k < 3; k++) {
                    s += m[i][k] * other.m[k][j];
                }
                r[i][j] = s;
            }
        }
        return new ModelData_Transformation(r);
    }

    /** Transforms the point held in x[0], y[0], z[0] in place. */
    public void Transform(double[] x, double[] y, double[] z) {
        double nx = m[0][0] * x[0] + m[0][1] * y[0] + m[0][2] * z[0] + m[0][3];
        double ny = m[1][0] * x[0] + m[1][1] * y[0] + m[1][2] * z[0] + m[1][3];
        double nz = m[2][0] * x[0] + m[2][1] * y[0] + m[2][2] * z[0] + m[2][3];
        x[0] = nx;
        y[0] = ny;
        z[0] = nz;
    }
}
