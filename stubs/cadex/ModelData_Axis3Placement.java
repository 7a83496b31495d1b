/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Axis3Placement {
    private final ModelData_Point location;
    private final ModelData_Direction axis;

    public ModelData_Axis3Placement(ModelData_Point location, ModelData_Direction axis) {
        this.location = location;
        this.axis = axis;
    }

    public ModelData_Point Location() { return location; }
    public ModelData_Direction Axis() { return axis; }
}
