/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Box2d {
    private ModelData_Point2d min = new ModelData_Point2d();
    private ModelData_Point2d max = new ModelData_Point2d();

    public void SetCorners(ModelData_Point2d min, ModelData_Point2d max) {
        this.min = min;
        this.max = max;
    }

    public ModelData_Point2d MinCorner() { return min; }
    public ModelData_Point2d MaxCorner() { return max; }
}
