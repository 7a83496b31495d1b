package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Texture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/** Finds the image file of a texture and files it under the appearance that uses it (the first one found wins). */
public class TextureVisitor extends ModelData_Texture.Visitor {
    private final ModelData_Appearance appearance;
    private final Map<ModelData_Appearance, Path> texturePaths;

    public TextureVisitor(ModelData_Appearance appearance, Map<ModelData_Appearance, Path> texturePaths) {
        this.appearance = appearance;
        this.texturePaths = texturePaths;
    }

    @Override
    public void Apply(ModelData_Texture texture) {
        String name = texture.Name() == null ? "" : texture.Name().toString();
        if (name.isEmpty() || texturePaths.containsKey(appearance)) {
            return;
        }
        Path path = Paths.get(name);
        if (Files.isRegularFile(path)) {
            texturePaths.put(appearance, path);
        } else {
            Log.logger.warn("Texture file not found: " + name);
        }
    }
}
