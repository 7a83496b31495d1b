/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Body extends ModelData_Shape {
    private final ModelData_BodyType bodyType;

    public ModelData_Body(ModelData_BodyType bodyType) {
        super(ModelData_ShapeType.ModelData_ST_Body);
        this.bodyType = bodyType;
    }

    public ModelData_BodyType BodyType() {
        return bodyType;
    }
}
