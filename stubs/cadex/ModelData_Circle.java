/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Circle extends ModelData_Curve {
    private final ModelData_Axis2Placement position;
    private final double radius;

    public ModelData_Circle(ModelData_Axis2Placement position, double radius) {
        this.position = position;
        this.radius = radius;
    }

    public static ModelData_Circle Cast(ModelData_Curve curve) {
        return curve instanceof ModelData_Circle ? (ModelData_Circle) curve : null;
    }

    @Override
    public ModelData_CurveType Type() { return ModelData_CurveType.ModelData_CT_Circle; }

    public ModelData_Axis2Placement Position() { return position; }
    public double Radius() { return radius; }
}
