/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** Visitor of the representations of a part; each kind is ignored unless a subclass takes it. */
public class ModelData_Part$RepresentationVisitor {
    public void Apply(ModelData_BRepRepresentation representation) {
    }

    public void Apply(ModelData_PolyRepresentation representation) {
    }
}
