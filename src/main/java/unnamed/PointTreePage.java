package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A page of a point tree: the points of one node, loaded on demand (and released again to save memory), and the
 * child pages one level deeper. The tree can be walked in any {@link TraversalOrder}.
 */
public class PointTreePage implements Iterable<Object> {
    /** The page points go to when no tree is built (one page at depth 0). */
    public static final PointTreePage DEFAULT = new PointTreePage(0, null);

    private final int depth;
    private final Supplier<List<?>> loader;
    private final List<PointTreePage> children = new ArrayList<>();
    private List<Object> points;

    /**
     * @param loader reads the points of the page; null for a page whose points are only added
     */
    public PointTreePage(int depth, Supplier<List<?>> loader) {
        this.depth = depth;
        this.loader = loader;
    }

    public int getDepth() {
        return depth;
    }

    /** Adds a child page (one level deeper). */
    public PointTreePage addChild(Supplier<List<?>> childLoader) {
        PointTreePage child = new PointTreePage(depth + 1, childLoader);
        children.add(child);
        return child;
    }

    public List<PointTreePage> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public synchronized void add(Object point) {
        load().add(point);
    }

    private synchronized List<Object> load() {
        if (points == null) {
            points = new ArrayList<>();
            if (loader != null) {
                List<?> loaded = loader.get();
                if (loaded != null) {
                    points.addAll(loaded);
                }
            }
        }
        return points;
    }

    /** Drops the loaded points of a page that can read them again. */
    public synchronized void release() {
        if (loader != null) {
            points = null;
        }
    }

    /** The number of points of this page. */
    public long size() {
        return load().size();
    }

    /** The number of points of this page and all pages below it. */
    public long subtreeSize() {
        long total = size();
        for (PointTreePage child : children) {
            total += child.subtreeSize();
        }
        return total;
    }

    @Override
    public synchronized Iterator<Object> iterator() {
        return new ArrayList<>(load()).iterator();
    }

    /** Visits this page and those below it, parents first; stops when the visitor returns false. */
    public boolean visitAll(Predicate<Object> visitor) {
        if (!visitor.test(this)) {
            return false;
        }
        for (PointTreePage child : children) {
            if (!child.visitAll(visitor)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Visits the pages in the given order (depth first: as {@link #visitAll}; breadth first and level by level: one
     * level after the other); stops when the visitor returns false.
     */
    public boolean traverse(TraversalOrder order, Predicate<Object> visitor) {
        if (order == TraversalOrder.DEPTH_FIRST) {
            return visitAll(visitor);
        }
        Deque<PointTreePage> queue = new ArrayDeque<>();
        queue.add(this);
        while (!queue.isEmpty()) {
            PointTreePage page = queue.poll();
            if (!visitor.test(page)) {
                return false;
            }
            queue.addAll(page.children);
        }
        return true;
    }
}
