/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.HashMap;
import java.util.Map;

public class ModelData_BRepRepresentation {
    private final ModelData_BodyList bodies = new ModelData_BodyList();
    private final Map<ModelData_Body, ModelData_Appearance> appearances = new HashMap<>();

    public ModelData_BRepRepresentation() {
    }

    public ModelData_BRepRepresentation(ModelData_Body body) {
        Add(body);
    }

    public void Add(ModelData_Body body) {
        bodies.Append(body);
    }

    public ModelData_BodyList Get() {
        return bodies;
    }

    public void SetAppearance(ModelData_Body body, ModelData_Appearance appearance) {
        appearances.put(body, appearance);
    }

    /** The appearance given to the body, or null. */
    public ModelData_Appearance Appearance(ModelData_Body body) {
        return appearances.get(body);
    }
}
