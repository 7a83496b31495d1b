/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Box {
    private ModelData_Point min = new ModelData_Point();
    private ModelData_Point max = new ModelData_Point();

    public void SetCorners(ModelData_Point min, ModelData_Point max) {
        this.min = min;
        this.max = max;
    }

    public ModelData_Point MinCorner() { return min; }
    public ModelData_Point MaxCorner() { return max; }
}
