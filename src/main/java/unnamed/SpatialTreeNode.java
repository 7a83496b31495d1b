package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** A node of the spatial tree: its parent, its children and the objects stored in it. */
public class SpatialTreeNode {

    /** Depth of the tree (number of levels below the root). */
    public static int depth = 8;

    private SpatialTreeNode parent;
    private final List<SpatialTreeNode> children = new ArrayList<>();
    private final List<Object> contents = new ArrayList<>();

    public SpatialTreeNode getParent() {
        return parent;
    }

    public void setParent(SpatialTreeNode parent) {
        this.parent = parent;
    }

    public void addChild(SpatialTreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<? extends SpatialTreeNode> getChildren() {
        return children;
    }

    public void add(Object content) {
        contents.add(content);
    }

    public List<Object> getContents() {
        return contents;
    }

    /**
     * Hands every object stored in this node and in the nodes below it to the visitors. (Declared with variable
     * arity so that a subclass's own one-argument visit is preferred for its nodes.)
     */
    @SafeVarargs
    public final void visit(Consumer<Object>... visitors) {
        for (Consumer<Object> visitor : visitors) {
            contents.forEach(visitor);
        }
        for (SpatialTreeNode child : children) child.visit(visitors);
    }

    /**
     * Walks this node and the nodes below it in the given order, handing each to {@code action}; a node for which
     * the action is false is not descended into. The visitor skips nodes already walked. With {@code parallel},
     * the children of a node are walked at the same time (depth first only).
     */
    public void traverse(TraversalOrder order, Predicate<SpatialTreeNode> action, Visitor visitor, boolean parallel) {
        if (order == TraversalOrder.DEPTH_FIRST) {
            if (!visitor.enter(this) || !action.test(this)) {
                return;
            }
            Stream<? extends SpatialTreeNode> below = parallel ? getChildren().parallelStream() : getChildren().stream();
            below.forEach(child -> child.traverse(order, action, visitor, parallel));
            return;
        }
        Deque<SpatialTreeNode> queue = new ArrayDeque<>();
        queue.add(this);
        while (!queue.isEmpty()) {
            SpatialTreeNode node = queue.poll();
            if (visitor.enter(node) && action.test(node)) {
                queue.addAll(node.getChildren());
            }
        }
    }
}
