package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** A mesh whose vertices an edit moves. */
public interface EditableMesh {

    /** Moves vertex {@code index} to {@code position}. */
    void setVertex(int index, Tuple3d position);
}
