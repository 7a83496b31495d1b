package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/** Makes a component accept files dropped on it and passes them to a consumer. */
public class FileDropHandler extends DropTargetAdapter {
    private final Consumer<File[]> consumer;

    public FileDropHandler(Component component, Consumer<File[]> consumer) {
        this(consumer);
        new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
    }

    /** A handler that the subclass binds to its components itself. */
    protected FileDropHandler(Consumer<File[]> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            @SuppressWarnings("unchecked")
            List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            consumer.accept(files.toArray(new File[0]));
            event.dropComplete(true);
        } catch (Exception e) {
            Log.logger.error("Drop failed: " + e.getMessage());
            event.dropComplete(false);
        }
    }
}
