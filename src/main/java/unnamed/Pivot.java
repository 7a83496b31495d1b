package unnamed;

/** A pivot of the model: an object around which parts turn; it may have its pivot points drawn in the view. */
public class Pivot extends JointObject {

    private boolean pivotsDrawn;

    public Pivot(AppWindow document) {
        super(document);
    }

    public boolean hasPivotsDrawn() {
        return pivotsDrawn;
    }
}
