package unnamed;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/** The materials (named colours) met while a model file is loaded; a format that reads materials adds them here. */
public class MaterialManager {

    private final Map<String, Color> materials = new LinkedHashMap<>();

    public void add(String name, Color color) {
        materials.put(name, color);
    }

    /** The colour of the named material, or null when it is unknown. */
    public Color get(String name) {
        return materials.get(name);
    }

    public int size() {
        return materials.size();
    }
}
