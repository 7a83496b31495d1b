/*
 * Receives files dropped on a component and passes each file's path to ScanImportDialog.loadImage,
 * in the order the drop supplies them.
 */
package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

class FileDropTarget extends DropTarget {
    final ScanImportDialog loader;

    FileDropTarget(ScanImportDialog dialog) throws HeadlessException {
        super();
                  this.loader = dialog;
    }

    /**
     * Accepts the drop as a copy action (1 is DnDConstants.ACTION_COPY) and reads it as a Java
     * file list. Any failure while reading or loading skips the remaining files and is only logged
     * at debug level.
     */
    public synchronized void drop(DropTargetDropEvent event) {
        String marker = Environment.getMarker();

        try {
            event.acceptDrop(1);
            Transferable transferable = event.getTransferable();
            List files = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
            Iterator iterator = files.iterator();

            // with a marker set, the first file is taken before the hasNext check
            if(marker != null) {
                File file = (File)iterator.next();
                this.loader.loadImage(file.toPath());
            }

            while(iterator.hasNext()) {
                File file = (File)iterator.next();
                this.loader.loadImage(file.toPath());
            }
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }

    }
}
