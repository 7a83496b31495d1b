/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Face extends ModelData_Shape {
    private final ModelData_Surface surface;
    private final ModelData_Box2d bounds = new ModelData_Box2d();

    public ModelData_Face(ModelData_Surface surface, ModelData_Point2d uvMin, ModelData_Point2d uvMax) {
        super(ModelData_ShapeType.ModelData_ST_Face);
        this.surface = surface;
        bounds.SetCorners(uvMin, uvMax);
    }

    public static ModelData_Face Cast(ModelData_Shape shape) {
        return shape instanceof ModelData_Face ? (ModelData_Face) shape : null;
    }

    public ModelData_Surface Surface() {
        return surface;
    }

    /** The parameter range of the face. */
    ModelData_Box2d Bounds() {
        return bounds;
    }
}
