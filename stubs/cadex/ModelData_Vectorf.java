/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Vectorf {
    private final float x, y, z;

    public ModelData_Vectorf(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public float X() { return x; }
    public float Y() { return y; }
    public float Z() { return z; }
}
