/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_PolyRepresentation {
    private final ModelData_PolyShapeList shapes = new ModelData_PolyShapeList();

    public void Add(ModelData_PolyVertexSet shape) {
        shapes.Append(shape);
    }

    public ModelData_PolyShapeList Get() {
        return shapes;
    }
}
