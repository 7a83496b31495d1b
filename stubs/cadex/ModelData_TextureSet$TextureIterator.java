/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_TextureSet$TextureIterator {
    private final ModelData_TextureSet set;
    private int index;

    public ModelData_TextureSet$TextureIterator(ModelData_TextureSet set) {
        this.set = set;
    }

    public boolean HasNext() {
        return index < set.textures.size();
    }

    public ModelData_Texture Next() {
        return set.textures.get(index++);
    }
}
