/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Direction {
    private double x, y, z = 1.0;

    public ModelData_Direction() {
    }

    /** The unit direction along (x, y, z). */
    public ModelData_Direction(double x, double y, double z) {
        double n = Math.sqrt(x * x + y * y + z * z);
        if (n > 0) {
            this.x = x / n;
            this.y = y / n;
            this.z = z / n;
        }
    }

    public double X() { return x; }
    public double Y() { return y; }
    public double Z() { return z; }
}
