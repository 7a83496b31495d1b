package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One polygon of a mesh: indices into the vertex, normal and texture-coordinate lists, and its material. */
public class FaceIndex {
    public String material;
    public final List<Integer> vertices = new ArrayList<>();
    public final List<Integer> normals = new ArrayList<>();
    public final List<Integer> texCoords = new ArrayList<>();

    public void addVertex(int index) {
        vertices.add(index);
    }

    public void addNormal(int index) {
        normals.add(index);
    }

    public void addTexCoord(int index) {
        texCoords.add(index);
    }

    public int size() {
        return vertices.size();
    }
}
