/*
 * Keeps a tree with at most one root ChildNode plus a ConnectionConfig context. createNode builds
 * a child with the factory given at construction and attaches it to this tree, but does not make
 * it the root. bindNode installs the root once: it clears the root's parent, sets its depth to 0
 * and refreshes it. measure passes the values of the current root to measureOf. The message for a
 * rejected bind is decoded in the static initializer.
 */
package unnamed;

import annotations.NonNull;

import java.util.function.Function;

import org.apache.poi.openxml4j.exceptions.InvalidOperationException;

public class BaseNode
    implements TreeNode
{
    /**
     * Root node; stays null until bindNode succeeds, and any later bind is rejected.
     */
    private ChildNode current;
    /**
     * 
     * Interface to create child elements.
     * 
     */
    @NonNull
    private final Function<Options, ChildNode> factory;
    /**
     * 
     * Context for node.
     * 
     */
    protected ConnectionConfig context;

    public BaseNode()
    {
        // Uses ChildNode.defaultFactory when no factory is supplied.
        this(ChildNode.defaultFactory());
    }

    protected BaseNode(Function<Options, ChildNode> factory)
    {
        this.factory = factory;
    }

    @Override
    public ChildNode createNode(Options options)
    {
        final ChildNode child = factory.apply(options);
        // Attaches the child to this tree before returning it, so callers always get a node bound
        // to its tree.
        child.setTree(this);
        return child;
    }

    @Override
    public ConnectionConfig getContext()
    {
        return context;
    }

    @Override
    public void setContext(ConnectionConfig value)
    {
        context = value;
    }

    /**
     * Binds the given node as the root of this tree. Fails if a root is already bound
     * or the node is not a {@link ChildNode}.
     */
    @Override
    public SpatialTreeNode bindNode(SpatialTreeNode node)
    {
    
        // A null node also fails here, since instanceof is false for null.
        if (this.current != null || !(node instanceof ChildNode))
        {
            throw new InvalidOperationException(errorMessage);
        }
    
        this.current = (ChildNode) node;
        // Resets parent and depth to root values before refresh, so refresh runs on the node as a
        // root.
        this.current.setParent((SpatialTreeNode) null);
        this.current.setDepth((byte) 0);
        this.current.refresh();
    
        return (SpatialTreeNode) this.current;
    }

    @Override
    public ChildNode getCurrent()
    {
        return this.current;
    }

    @Override
    public double measure()
    {
        return measureOf(TreeNode.valuesOf(this.current));
    }

    private static final String errorMessage;

    static {
        // Decodes the message text.
        final char[] chars = "".toCharArray();
        int index = 0;
        // Each char is XORed with 117 ^ mask, where mask is chosen by index % 7 and so repeats
        // every seven characters.
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (117 ^ mask));
            index++;
        } while (index < chars.length);
        // The decoded text is interned and kept as the bind failure message.
        errorMessage = new String(chars).intern();
    }
}
