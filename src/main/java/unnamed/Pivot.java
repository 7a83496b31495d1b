package unnamed;

/** A pivot of the model: an object around which parts turn; it may have its pivot points drawn in the view. */
public class Pivot extends JointObject {

    public Pivot(AppWindow document) {
        super(document);
    }

    /** True when the pivot is set to be drawn in the 3D view (its property editor's "drawn in 3D"). */
    public boolean hasPivotsDrawn() {
        return Boolean.parseBoolean(getString(PropertyKey.DRAWN_IN_3D));
    }
}
