package unnamed;

/**
 * The axis snaps of a shape being dragged: for each world axis the index of the vertex the drag is held to along
 * that axis, -1 when the axis is free.
 */
public class SnapConfig {

    private int xSnap = -1;
    private int ySnap = -1;
    private int zSnap = -1;

    public int getXSnap() {
        return xSnap;
    }

    public int getYSnap() {
        return ySnap;
    }

    public int getZSnap() {
        return zSnap;
    }

    /** Holds the vertex to the axis (0 x, 1 y, 2 z); a vertex of -1 frees it. */
    public void snap(int axis, int vertex) {
        switch (axis) {
        case 0:
            xSnap = vertex;
            break;
        case 1:
            ySnap = vertex;
            break;
        case 2:
            zSnap = vertex;
            break;
        default:
            throw new IllegalArgumentException("axis " + axis);
        }
    }

    /** Frees every axis. */
    public void clear() {
        xSnap = -1;
        ySnap = -1;
        zSnap = -1;
    }
}
