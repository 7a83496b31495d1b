/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_TextureSet {
    final List<ModelData_Texture> textures = new ArrayList<>();

    public void Add(ModelData_Texture texture) {
        textures.add(texture);
    }

    public int Size() {
        return textures.size();
    }
}
