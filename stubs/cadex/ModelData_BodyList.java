/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_BodyList {
    private final List<ModelData_Body> bodies = new ArrayList<>();

    public void Append(ModelData_Body body) {
        bodies.add(body);
    }

    public long Size() {
        return bodies.size();
    }

    public ModelData_Body Access(long index) {
        return bodies.get((int) index);
    }
}
