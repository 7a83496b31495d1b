package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Drop target of the input field of the image-set checker window: a dropped folder becomes the input folder;
 * the run button is enabled once input and output are both set.
 */
class FileDropTarget2 extends DropTarget {
    private static final long serialVersionUID = 1L;
    final MainFrame4 frame;

    FileDropTarget2(MainFrame4 frame) throws HeadlessException {
        super();
        this.frame = frame;
    }

    @Override
    public synchronized void drop(DropTargetDropEvent event) {
        try {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            for (Object o : files) {
                File file = (File) o;
                if (file.isDirectory()) {
                    frame.inputField.setText(file.getAbsolutePath());
                    frame.runButton.setEnabled(!frame.outputField.getText().isEmpty());
                    break;
                }
            }
            event.dropComplete(true);
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
            event.dropComplete(false);
        }
    }
}
