/*
 * Wraps a TreeElement so it can pass through AWT data transfer under one custom DataFlavor, with
 * an optional DocumentModel carried alongside. getTransferData returns the wrapper itself, so a
 * receiver gets the same node and model. The other methods forward to the wrapped node: content
 * checks, whether it can accept or move another wrapper's node, visiting, and evaluating a
 * location string. A null node or null argument gives false from hasContent, canDrop and canMove,
 * and null from evaluate.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class NodeTransferable implements Transferable {

    private TreeElement node;

    public TreeElement getNode() {
        return node;
    }

    public DocumentModel getModel() {
        return model;
    }

    public void setModel(DocumentModel model) {
        this.model = model;
    }

    private DocumentModel model;

    /**
     * Built in the static initializer with this class as its representation class.
     */
    public static final DataFlavor FLAVOR;
    static DataFlavor[] flavors;

    public void setNode(TreeElement node) {
        this.node = node;
    }

    public NodeTransferable(TreeElement node) {
        this.node = node;
    }

    public boolean hasContent() {
        return node != null ? node.hasContent() : false;
    }

    /**
     * The argument's node is the source, and this wrapper's node decides through canAccept.
     */
    public boolean canDrop(NodeTransferable transferable) {
        TreeElement source = transferable != null ? transferable.getNode() : null;
        if (source == null) {
            return false;
        } else {
            return node != null ? node.canAccept(source) : false;
        }
    }

    public boolean canMove(NodeTransferable transferable) {
        TreeElement source = transferable != null ? transferable.getNode() : null;
        if (source == null) {
            return false;
        } else {
            return node != null ? node.canMove(source) : false;
        }
    }

    // Decodes the flavor's presentable name.
    static {
        // Builds the flavor's presentable name by XOR-ing each character with seed 80 combined
        // with a mask that repeats every seven positions.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (80 ^ mask));
            i++;
        } while (i < chars.length);
        String name = new String(chars).intern();
        // The DataFlavor(Class, String) constructor gives a flavor with MIME type
        // application/x-java-serialized-object and this class as its representation class.
        FLAVOR = new DataFlavor(NodeTransferable.class, name);
        flavors = new DataFlavor[]{FLAVOR};
    }

    /**
     * A node that is a NodeResolver resolves the location itself; any other node goes through
     * NodeLookup.lookup. Exceptions reach the caller unchanged.
     */
    public Object evaluate(String location) throws Exception {
        try {
            if (node == null) {
                return null;
            }
            if (node instanceof NodeResolver) {
                return ((NodeResolver) node).resolve(location);
            } else {
                return NodeLookup.lookup(location, node);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor.equals compares MIME type and representation class, so only FLAVOR itself or
        // an equivalent flavor matches.
        return flavor.equals(FLAVOR);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        try {
            if (flavor.equals(FLAVOR)) {
                return this;
            }
            throw new UnsupportedFlavorException(flavor);
        } catch (UnsupportedFlavorException unsupportedFlavorException) {
            throw unsupportedFlavorException;
        }
    }

    @Override
    public NodeTransferable clone() {
        return new NodeTransferable(node);
    }

    /**
     * A null visitor accepts everything; otherwise the result is the visitor's verdict on the
     * node, which may be null.
     */
    public boolean accepts(NodeVisitor visitor) {
        if (visitor == null) {
            return true;
        } else {
            return visitor.visit(node);
        }
    }


}
