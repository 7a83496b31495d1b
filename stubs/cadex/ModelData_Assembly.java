/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_Assembly extends ModelData_SceneGraphElement {
    private static final int TYPE_ID = 12;
    final List<ModelData_Instance> instances = new ArrayList<>();

    public static int GetTypeId() { return TYPE_ID; }

    @Override
    public int TypeId() { return TYPE_ID; }
}
