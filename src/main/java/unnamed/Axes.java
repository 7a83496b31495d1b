package unnamed;

import geometry.Vector3;

/** The three reference axes numeric edits follow (the world x, y and z axes unless a view sets others). */
public class Axes {

    private final Vector3 primary;
    private final Vector3 secondary;
    private final Vector3 tertiary;

    public Axes() {
        this(new Vector3(1, 0, 0), new Vector3(0, 1, 0), new Vector3(0, 0, 1));
    }

    public Axes(Vector3 primary, Vector3 secondary, Vector3 tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public Vector3 getPrimaryAxis() {
        return new Vector3(primary);
    }

    public Vector3 getSecondaryAxis() {
        return new Vector3(secondary);
    }

    public Vector3 getTertiaryAxis() {
        return new Vector3(tertiary);
    }
}
