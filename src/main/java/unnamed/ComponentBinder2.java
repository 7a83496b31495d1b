package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Binds a component (and, when asked, its children) as a target for files dropped from the desktop; shows a
 * border while files are dragged over it and hands the dropped files to a consumer.
 */
public class ComponentBinder2 extends DropTargetAdapter {

    private final Component component;
    private final Border dragBorder;
    private final Consumer<File[]> consumer;
    private Border normalBorder;

    public ComponentBinder2(Component component, Border dragBorder, boolean recursive, Consumer<File[]> consumer) {
        this.component = component;
        this.dragBorder = dragBorder;
        this.consumer = consumer;
        bind(component, recursive);
    }

    public ComponentBinder2(Component component, boolean recursive, Consumer<File[]> consumer) {
        this(component, null, recursive, consumer);
    }

    public ComponentBinder2(Component component, Consumer<File[]> consumer) {
        this(component, null, true, consumer);
    }

    private void bind(Component c, boolean recursive) {
        new DropTarget(c, DnDConstants.ACTION_COPY, this, true);
        if (recursive && c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                bind(child, true);
            }
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrag();
            return;
        }
        event.acceptDrag(DnDConstants.ACTION_COPY);
        if (dragBorder != null && component instanceof JComponent) {
            JComponent jc = (JComponent) component;
            if (jc.getBorder() != dragBorder) normalBorder = jc.getBorder();
            jc.setBorder(dragBorder);
        }
    }

    @Override
    public void dragExit(DropTargetEvent event) {
        restoreBorder();
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        restoreBorder();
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

    private void restoreBorder() {
        if (dragBorder != null && component instanceof JComponent) {
            ((JComponent) component).setBorder(normalBorder);
        }
    }
}
