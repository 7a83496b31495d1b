/*
 * Binds a component to a key of a model object and, through the second constructor, turns whatever
 * is dropped on the component into text for a callback. Dropped data goes through droppedText,
 * which prefers a file list over plain text. A static cache array is shared by all binders; while
 * it is set, each new binder also gives ObservableNode a fresh four-slot pool.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ComponentBinder implements ActionListener, ChangeListener {
	protected Component component;

	protected String key;

	protected Object model = null;

	public ComponentBinder(Object model, String key, Component component) {
		ObservableNode[] flags = getCache();
		this.model = model;
		this.key = key;
		this.component = component;
		if (flags != null) {
			ObservableNode.setPool(new ObservableNode[4]);
		}
	}

	/**
	 * Lets a file, a folder or a text be dropped on {@code component}: its path (the first file's) or the text is
	 * handed to {@code onText}.
	 */
	public ComponentBinder(Component component, java.util.function.Consumer<String> onText) {
		this(null, null, component);
		// The final true makes the drop target active at once, and ACTION_COPY is the only drop
		// action it accepts.
		new java.awt.dnd.DropTarget(component, java.awt.dnd.DnDConstants.ACTION_COPY, new java.awt.dnd.DropTargetAdapter() {
			@Override
			public void drop(java.awt.dnd.DropTargetDropEvent event) {
				// The drop is accepted before its data is read, and dropComplete reports success
				// only when some text came out of it.
				event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
				String text = droppedText(event.getTransferable());
				event.dropComplete(text != null);
				if (text != null) {
					onText.accept(text);
				}
			}
		}, true);
	}

	/** The path of the first dropped file, else the dropped text; null when there is neither. */
	static String droppedText(java.awt.datatransfer.Transferable t) {
		try {
			if (t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor)) {
				java.util.List<?> files = (java.util.List<?>) t.getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
				// An empty file list gives null without falling back to the string flavor.
				return files.isEmpty() ? null : ((java.io.File) files.get(0)).getPath();
			}
			if (t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor)) {
				return ((String) t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor)).trim();
			}
		} catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
			// A read failure is logged and ends in null, so the callback is not called.
			Log.logger.warn("cannot read the dropped data: " + e.getMessage());
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void stateChanged(ChangeEvent e) {

	}

	public static void setCache(ObservableNode[] cache) {
		ComponentBinder.cache = cache;
	}

	public static ObservableNode[] getCache() {
		return cache;
	}

	/**
	 * During class initialization getCache() still reads the field's default null, so the cache
	 * starts as null until setCache is called.
	 */
	private static ObservableNode[] cache = (ComponentBinder.getCache() != null) ? new ObservableNode[5] : null;
}
