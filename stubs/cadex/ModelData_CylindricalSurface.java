/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_CylindricalSurface extends ModelData_Surface {
    private final ModelData_Axis3Placement position;
    private final double radius;

    public ModelData_CylindricalSurface(ModelData_Axis3Placement position, double radius) {
        this.position = position;
        this.radius = radius;
    }

    public static ModelData_CylindricalSurface Cast(ModelData_Surface surface) {
        return surface instanceof ModelData_CylindricalSurface ? (ModelData_CylindricalSurface) surface : null;
    }

    @Override
    public ModelData_SurfaceType Type() { return ModelData_SurfaceType.ModelData_ST_Cylinder; }

    public ModelData_Axis3Placement Position() { return position; }

    /** The axis of the cylinder. */
    public ModelData_Direction Direction() { return position.Axis(); }

    public double Radius() { return radius; }
}
