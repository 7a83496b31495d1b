package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * A point tree read from a tree file (see {@link TreeBuilder}): its root node, and the views
 * other parts attach to it (the page of its root, its current element, an assembly per
 * subscription kind).
 */
public class Tree {

    private static final java.util.Set<Assembly> TRACKED = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private final ValueNode root;
    private PointTreePage rootPage;
    private SpatialTreeNode current;
    private final Map<SubscriptionKind, Assembly> assemblies = new EnumMap<>(SubscriptionKind.class);

    public Tree(ValueNode root) {
        this.root = root;
        this.current = root;
    }

    public ValueNode root() {
        return root;
    }

    /** Number of nodes, the root included. */
    public long nodeCount() {
        return 1 + root.descendantCount();
    }

    /** The deepest level of the tree. */
    public int getMaxLevel() {
        int[] max = { 0 };
        root.visit(n -> {
            max[0] = Math.max(max[0], n.getLevel());
            return true;
        });
        return max[0];
    }

    /** The sum of the values of all nodes. */
    public long totalCount() {
        return root.totalSize();
    }

    public PointTreePage getRoot() {
        return rootPage;
    }

    public void setRoot(PointTreePage page) {
        this.rootPage = page;
    }

    public SpatialTreeNode getCurrent() {
        return current;
    }

    public void setCurrent(SpatialTreeNode current) {
        this.current = current;
    }

    /** The assembly of {@code kind} attached to the tree (null when none). */
    public Assembly getAssembly(SubscriptionKind kind) {
        return assemblies.get(kind);
    }

    public void setAssembly(SubscriptionKind kind, Assembly assembly) {
        Assembly old = assemblies.put(kind, assembly);
        if (old != null && old != assembly && !assemblies.containsValue(old)) {
            TRACKED.remove(old);
        }
        if (assembly != null) {
            TRACKED.add(assembly);
        }
    }

    /**
     * The empty trees of the parts that output flags name (see {@link Flags#encode}), at least one: the root of a part
     * is named by its number, counted from {@code first}, in radix {@code base}.
     */
    public static Tree[] build(int flags, int first, int base) {
        int parts = Math.max(1, flags >>> 16); // the parts are bits 16-31 of the flags
        Tree[] trees = new Tree[parts];
        for (int i = 0; i < parts; i++) {
            trees[i] = new Tree(new ValueNode(Integer.toString(first + i, base), 0, 0L, null));
        }
        return trees;
    }

    /** True when {@code assembly} is attached to a tree. */
    public static boolean isTracked(Assembly assembly) {
        return assembly != null && TRACKED.contains(assembly);
    }
}
