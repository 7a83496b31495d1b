/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Appearance {
    private ModelData_Color color;
    private ModelData_TextureSet textureSet;

    public ModelData_Appearance() {
    }

    public ModelData_Appearance(ModelData_Color color) {
        Set(color);
    }

    public void Set(ModelData_Color color) {
        this.color = color;
    }

    public void Set(ModelData_TextureSet textureSet) {
        this.textureSet = textureSet;
    }

    /** Copies the colour into {@code target}; false when the appearance has no colour. */
    public boolean ToColor(ModelData_Color target) {
        if (color == null || target == null) {
            return false;
        }
        target.Set(color.R(), color.G(), color.B(), color.A());
        return true;
    }

    public ModelData_TextureSet TextureSet() {
        return textureSet;
    }
}
