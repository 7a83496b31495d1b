/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Texture {
    private final Base_UTF16String name;

    public ModelData_Texture(Base_UTF16String name) {
        this.name = name;
    }

    public Base_UTF16String Name() {
        return name;
    }

    /** Visitor of the texture kinds; a texture read from a file is a file texture. */
    public static class Visitor {
        public void Apply(ModelData_Texture texture) {
        }
    }

    public void Accept(Visitor visitor) {
        visitor.Apply(this);
    }
}
