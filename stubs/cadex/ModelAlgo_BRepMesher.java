/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** Meshes B-rep bodies; the stand-in has no mesher, so a body gives no mesh. */
public class ModelAlgo_BRepMesher {
    private final ModelAlgo_BRepMesherParameters parameters;

    public ModelAlgo_BRepMesher(ModelAlgo_BRepMesherParameters parameters) {
        this.parameters = parameters;
    }

    public ModelData_PolyShapeList Compute(ModelData_Body body) {
        return new ModelData_PolyShapeList();
    }
}
