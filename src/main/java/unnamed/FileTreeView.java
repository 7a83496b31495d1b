package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** A tree of files grouped by their folder: one node per folder, under it one per file. */
public class FileTreeView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("files");
    private final JTree tree = new JTree(new DefaultTreeModel(root));

    public FileTreeView(List<File> files) {
        super(new BorderLayout());
        setName("files");
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        reload(files);
    }

    public JTree getTree() {
        return tree;
    }

    /** Shows the files (grouped by folder), all folders open. */
    public void reload(List<File> files) {
        root.removeAllChildren();
        Map<File, DefaultMutableTreeNode> folders = new LinkedHashMap<>();
        for (File file : files) {
            File folder = file.getAbsoluteFile().getParentFile();
            DefaultMutableTreeNode folderNode = folders.computeIfAbsent(folder, f -> {
                DefaultMutableTreeNode n = new DefaultMutableTreeNode(f == null ? "/" : f.getPath());
                root.add(n);
                return n;
            });
            folderNode.add(new DefaultMutableTreeNode(file, false));
        }
        ((DefaultTreeModel) tree.getModel()).reload();
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /** The file selected in the tree, null when none (or a folder) is. */
    public File getSelectedFile() {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return null;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return value instanceof File ? (File) value : null;
    }
}
