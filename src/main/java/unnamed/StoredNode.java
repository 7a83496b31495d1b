package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;

/**
 * A node of an import's octree: a cube of the cloud that keeps up to a number of points (the node capacity); the
 * points that do not fit go to its eight children, but the nodes of the last level take all. Its points are written
 * to the import's data file or, when there are many, to a file of its own ({@link #getFile()}). As a {@link TreeNode}
 * it measures its points and can hold element nodes.
 */
class StoredNode implements TreeNode {
    private final Octree tree;
    private final StoredNode parent;
    private final long id;
    private final String name;
    private final int level;
    private final Point3d center;
    private final double halfSize;
    private final StoredNode[] children = new StoredNode[8];
    private final AtomicLong points = new AtomicLong();
    private ConnectionConfig context;
    private ChildNode current;

    StoredNode(Octree tree, StoredNode parent, long id, String name, int level, Point3d center, double halfSize) {
        this.tree = tree;
        this.parent = parent;
        this.id = id;
        this.name = name;
        this.level = level;
        this.center = center;
        this.halfSize = halfSize;
    }

    Octree getTree() {
        return tree;
    }

    long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    int getLevel() {
        return level;
    }

    StoredNode getParent() {
        return parent;
    }

    Point3d getCenter() {
        return new Point3d(center);
    }

    /** The points given to this node so far. */
    @Override
    public long getPointCount() {
        return points.get();
    }

    /** The file of the node's own points (in the import's node folder); it exists once the node was written there. */
    File getFile() {
        Path folder = tree.getNodeFolder();
        return folder.resolve(name + ".bin").toFile();
    }

    /** The children made so far. */
    synchronized List<StoredNode> getChildren() {
        List<StoredNode> list = new ArrayList<>();
        for (StoredNode child : children) {
            if (child != null) {
                list.add(child);
            }
        }
        return list;
    }

    /** The child of the octant that holds the point, made when needed. */
    synchronized StoredNode childFor(double x, double y, double z) {
        int octant = (x >= center.x ? 4 : 0) | (y >= center.y ? 2 : 0) | (z >= center.z ? 1 : 0);
        StoredNode child = children[octant];
        if (child == null) {
            double h = halfSize / 2;
            Point3d c = new Point3d(center.x + ((octant & 4) != 0 ? h : -h), center.y + ((octant & 2) != 0 ? h : -h),
                    center.z + ((octant & 1) != 0 ? h : -h));
            child = new StoredNode(tree, this, tree.nextId(), name + octant, level + 1, c, h);
            children[octant] = child;
        }
        return child;
    }

    /** Counts one more point in the node unless it is full (a node of the last level is never full). */
    boolean tryAdd(int capacity, int lastLevel) {
        if (level >= lastLevel || capacity <= 0) {
            points.incrementAndGet();
            return true;
        }
        long n = points.get();
        while (n < capacity) {
            if (points.compareAndSet(n, n + 1)) {
                return true;
            }
            n = points.get();
        }
        return false;
    }

    /** The node that takes the point: this one if it has room, else the one below in the point's octant. */
    StoredNode locate(double x, double y, double z, int capacity, int lastLevel) {
        StoredNode node = this;
        while (!node.tryAdd(capacity, lastLevel)) {
            node = node.childFor(x, y, z);
        }
        return node;
    }

    /**
     * Walks this node and those below it, breadth first or depth first (level by level is breadth first), handing
     * each to {@code action}; a node for which it is false is not descended into.
     */
    void traverse(TraversalOrder order, Predicate<StoredNode> action) {
        Deque<StoredNode> nodes = new ArrayDeque<>();
        nodes.add(this);
        while (!nodes.isEmpty()) {
            StoredNode node = order == TraversalOrder.DEPTH_FIRST ? nodes.pollLast() : nodes.pollFirst();
            if (action.test(node)) {
                List<StoredNode> below = node.getChildren();
                if (order == TraversalOrder.DEPTH_FIRST) {
                    for (int i = below.size() - 1; i >= 0; i--) {
                        nodes.addLast(below.get(i));
                    }
                } else {
                    nodes.addAll(below);
                }
            }
        }
    }

    @Override
    public ChildNode createNode(Options options) {
        ChildNode child = ChildNode.defaultFactory().apply(options);
        child.setTree(this);
        return child;
    }

    @Override
    public ConnectionConfig getContext() {
        return context;
    }

    @Override
    public void setContext(ConnectionConfig context) {
        this.context = context;
    }

    /** Binds an element node (a {@link ChildNode}) as the root of the elements the node holds. */
    @Override
    public SpatialTreeNode bindNode(SpatialTreeNode node) {
        if (current != null || !(node instanceof ChildNode)) {
            throw new IllegalStateException("node " + name + " has a bound root already, or " + node + " is no child node");
        }
        current = (ChildNode) node;
        current.setParent(null);
        current.setDepth((byte) 0);
        current.refresh();
        return node;
    }

    @Override
    public ChildNode getCurrent() {
        return current;
    }

    /** The node's points. */
    @Override
    public double measure() {
        return points.get();
    }

    @Override
    public String toString() {
        return name + " (" + points.get() + " points)";
    }
}
