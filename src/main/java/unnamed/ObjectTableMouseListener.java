package unnamed;

import java.awt.Component;

/** Mouse handling of the object table: see {@link TableMouseHandler}. */
public class ObjectTableMouseListener extends TableMouseHandler {

    public ObjectTableMouseListener(Component owner) {
        super(owner);
    }
}
