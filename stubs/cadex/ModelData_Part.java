/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Part extends ModelData_SceneGraphElement {
    private static final int TYPE_ID = 11;
    private ModelData_BRepRepresentation brep;
    private ModelData_PolyRepresentation poly;

    public static int GetTypeId() { return TYPE_ID; }

    @Override
    public int TypeId() { return TYPE_ID; }

    public void AddRepresentation(ModelData_BRepRepresentation representation) { brep = representation; }
    public void AddRepresentation(ModelData_PolyRepresentation representation) { poly = representation; }

    /** Shows the part its representations (B-rep first, then mesh). */
    public void Accept(ModelData_Part$RepresentationVisitor visitor) {
        if (brep != null) {
            visitor.Apply(brep);
        }
        if (poly != null) {
            visitor.Apply(poly);
        }
    }
}
