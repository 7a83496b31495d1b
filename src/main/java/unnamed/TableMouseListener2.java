package unnamed;

import java.awt.Component;

/** Mouse handling of the object table: see {@link TableMouseHandler}. */
public class TableMouseListener2 extends TableMouseHandler {

    public TableMouseListener2(Component owner) {
        super(owner);
    }
}
