package unnamed;

import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Part$RepresentationVisitor;
import cadex.ModelData_PolyRepresentation;

/** Takes the representations of a part: its mesh and its B-rep (the first of each kind). */
public class RepresentationCollector extends ModelData_Part$RepresentationVisitor {
    private ModelData_PolyRepresentation poly;
    private ModelData_BRepRepresentation brep;

    @Override
    public void Apply(ModelData_BRepRepresentation representation) {
        if (brep == null) {
            brep = representation;
        }
    }

    @Override
    public void Apply(ModelData_PolyRepresentation representation) {
        if (poly == null) {
            poly = representation;
        }
    }

    /** The mesh representation, or null. */
    public ModelData_PolyRepresentation getPolyRepresentation() {
        return poly;
    }

    /** The B-rep representation, or null. */
    public ModelData_BRepRepresentation getBRepRepresentation() {
        return brep;
    }
}
