/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Instance extends ModelData_SceneGraphElement {
    private static final int TYPE_ID = 13;
    private final ModelData_SceneGraphElement reference;
    private final ModelData_Transformation transformation;

    public ModelData_Instance(ModelData_SceneGraphElement reference, ModelData_Transformation transformation) {
        this.reference = reference;
        this.transformation = transformation;
    }

    public static int GetTypeId() { return TYPE_ID; }

    @Override
    public int TypeId() { return TYPE_ID; }

    public ModelData_SceneGraphElement Reference() { return reference; }
    public boolean HasTransformation() { return transformation != null; }
    public ModelData_Transformation Transformation() { return transformation; }
}
