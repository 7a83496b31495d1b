package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

/**
 * Drop target of the input field of the image-set checker window: a dropped folder becomes the input folder;
 * the run button is enabled once input and output are both set.
 */
class InputFolderDropTarget extends CheckerDropTarget {
    private static final long serialVersionUID = 1L;

    InputFolderDropTarget(MainFrame4 frame) throws HeadlessException {
        super(frame);
    }

    @Override
    void take(Transferable t) throws Exception {
        List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
        for (Object o : files) {
            File file = (File) o;
            if (file.isDirectory()) {
                frame.inputField.setText(file.getAbsolutePath());
                frame.runButton.setEnabled(!frame.outputField.getText().isEmpty());
                break;
            }
        }
    }
}
