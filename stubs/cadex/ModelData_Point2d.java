/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Point2d {
    private double x, y;

    public ModelData_Point2d() {
    }

    public ModelData_Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double X() { return x; }
    public double Y() { return y; }
}
