package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Drop target of a path field of the image-set checker window: accepts the drop as a copy and lets the subclass
 * take the dropped data into the window.
 */
abstract class CheckerDropTarget extends DropTarget {
    private static final long serialVersionUID = 1L;
    final MainFrame4 frame;

    CheckerDropTarget(MainFrame4 frame) throws HeadlessException {
        super();
        this.frame = frame;
    }

    /** Puts the dropped data into the window's fields. */
    abstract void take(Transferable t) throws Exception;

    @Override
    public synchronized void drop(DropTargetDropEvent event) {
        try {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            take(event.getTransferable());
            event.dropComplete(true);
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
            event.dropComplete(false);
        }
    }
}
