package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.function.Consumer;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Binds a component (and, when asked, its children) as a target for files dropped from the desktop; shows a
 * border while files are dragged over it and hands the dropped files to a consumer (see {@link FileDropHandler}).
 */
public class FileDropBinder extends FileDropHandler {

    private final Component component;
    private final Border dragBorder;
    private Border normalBorder;

    public FileDropBinder(Component component, Border dragBorder, boolean recursive, Consumer<File[]> consumer) {
        super(consumer);
        this.component = component;
        this.dragBorder = dragBorder;
        bind(component, recursive);
    }

    public FileDropBinder(Component component, boolean recursive, Consumer<File[]> consumer) {
        this(component, null, recursive, consumer);
    }

    public FileDropBinder(Component component, Consumer<File[]> consumer) {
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
        super.drop(event);
    }

    private void restoreBorder() {
        if (dragBorder != null && component instanceof JComponent) {
            ((JComponent) component).setBorder(normalBorder);
        }
    }
}
