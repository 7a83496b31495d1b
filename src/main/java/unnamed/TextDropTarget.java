package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

/**
 * Drop target of the output field of the image-set checker window: a dropped file, or dropped text, becomes the
 * report file path; the run button is enabled once input and output are both set.
 */
class TextDropTarget extends CheckerDropTarget {
    private static final long serialVersionUID = 1L;

    TextDropTarget(MainFrame4 frame) throws HeadlessException {
        super(frame);
    }

    @Override
    void take(Transferable t) throws Exception {
        String path = null;
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
            if (!files.isEmpty()) {
                path = ((File) files.get(0)).getAbsolutePath();
            }
        } else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            path = ((String) t.getTransferData(DataFlavor.stringFlavor)).trim();
        }
        if (path != null && !path.isEmpty()) {
            frame.outputField.setText(path);
            frame.runButton.setEnabled(!frame.inputField.getText().isEmpty());
        }
    }
}
