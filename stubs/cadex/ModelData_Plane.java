/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Plane extends ModelData_Surface {
    private final ModelData_Axis3Placement position;

    public ModelData_Plane(ModelData_Axis3Placement position) {
        this.position = position;
    }

    public static ModelData_Plane Cast(ModelData_Surface surface) {
        return surface instanceof ModelData_Plane ? (ModelData_Plane) surface : null;
    }

    @Override
    public ModelData_SurfaceType Type() { return ModelData_SurfaceType.ModelData_ST_Plane; }

    public ModelData_Axis3Placement Position() { return position; }

    /** The normal of the plane. */
    public ModelData_Direction Direction() { return position.Axis(); }
}
