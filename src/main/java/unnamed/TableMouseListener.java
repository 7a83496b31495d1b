package unnamed;

import java.awt.Component;

/** Mouse handling of an editor panel's table: see {@link TableMouseHandler}. */
public class TableMouseListener extends TableMouseHandler {

    public TableMouseListener(Component owner) {
        super(owner);
    }
}
