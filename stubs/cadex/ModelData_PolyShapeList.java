/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_PolyShapeList {
    private final List<ModelData_PolyVertexSet> shapes = new ArrayList<>();

    public void Append(ModelData_PolyVertexSet shape) {
        shapes.add(shape);
    }

    public long Size() {
        return shapes.size();
    }

    public ModelData_PolyVertexSet Access(long index) {
        return shapes.get((int) index);
    }
}
