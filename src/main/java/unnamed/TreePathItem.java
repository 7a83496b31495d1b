package unnamed;

import javax.swing.tree.TreePath;

/** An item found in a tree model, with the path from the root to it. */
public class TreePathItem {
	private final TreePath path;
	private final Object item;

	public TreePathItem(TreePath path, Object item) {
		this.path = path;
		this.item = item;
	}

	public TreePath getPath() {
		return path;
	}

	public Object getItem() {
		return item;
	}
}
