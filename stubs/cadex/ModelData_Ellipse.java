/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Ellipse extends ModelData_Curve {
    private final ModelData_Axis2Placement position;
    private final double majorRadius;
    private final double minorRadius;

    public ModelData_Ellipse(ModelData_Axis2Placement position, double majorRadius, double minorRadius) {
        this.position = position;
        this.majorRadius = majorRadius;
        this.minorRadius = minorRadius;
    }

    public static ModelData_Ellipse Cast(ModelData_Curve curve) {
        return curve instanceof ModelData_Ellipse ? (ModelData_Ellipse) curve : null;
    }

    @Override
    public ModelData_CurveType Type() { return ModelData_CurveType.ModelData_CT_Ellipse; }

    public ModelData_Axis2Placement Position() { return position; }
}
