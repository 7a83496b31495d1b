package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of mesh faces. */
public class FaceGroup {
    public final String name;
    public final List<FaceIndex> faces = new ArrayList<>();

    public FaceGroup(String name) {
        this.name = name;
    }

    public void add(FaceIndex face) {
        faces.add(face);
    }

    public int size() {
        return faces.size();
    }
}
