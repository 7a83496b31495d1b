/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Line extends ModelData_Curve {
    private final ModelData_Point origin;
    private final ModelData_Direction direction;

    public ModelData_Line(ModelData_Point origin, ModelData_Direction direction) {
        this.origin = origin;
        this.direction = direction;
    }

    public static ModelData_Line Cast(ModelData_Curve curve) {
        return curve instanceof ModelData_Line ? (ModelData_Line) curve : null;
    }

    @Override
    public ModelData_CurveType Type() { return ModelData_CurveType.ModelData_CT_Line; }

    public ModelData_Point Origin() { return origin; }
    public ModelData_Direction Direction() { return direction; }
}
