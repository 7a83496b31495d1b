/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** Poly-lines, each a list of points. */
public class ModelData_PolyLineSet extends ModelData_PolyVertexSet {
    private static final long TYPE_ID = 2;
    private final ModelData_Point[][] lines;

    public ModelData_PolyLineSet(ModelData_Point[][] lines) {
        this.lines = lines;
    }

    public static long GetTypeId() {
        return TYPE_ID;
    }

    public static ModelData_PolyLineSet Cast(ModelData_PolyVertexSet set) {
        return set instanceof ModelData_PolyLineSet ? (ModelData_PolyLineSet) set : null;
    }

    @Override
    public long TypeId() { return TYPE_ID; }

    public int NumberOfPolyLines() { return lines.length; }
    public int NumberOfVertices(int line) { return lines[line].length; }
    public ModelData_Point Coordinate(int line, int vertex) { return lines[line][vertex]; }
}
