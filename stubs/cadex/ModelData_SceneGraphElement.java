/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** An element of the model tree: a name, properties and an appearance. */
public abstract class ModelData_SceneGraphElement {
    private Base_UTF16String name = new Base_UTF16String();
    private ModelData_PropertyTable properties;
    private ModelData_Appearance appearance;

    public abstract int TypeId();

    public Base_UTF16String Name() { return name; }
    public ModelData_PropertyTable Properties() { return properties; }
    public ModelData_Appearance Appearance() { return appearance; }
    public void SetAppearance(ModelData_Appearance appearance) { this.appearance = appearance; }
}
