/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Point {
    private double x, y, z;

    public ModelData_Point() {
    }

    public ModelData_Point(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double X() { return x; }
    public double Y() { return y; }
    public double Z() { return z; }
}
