package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * A node of a point tree: its name, level and value (stored size), its children, and its points,
 * which are loaded on demand and can be released again.
 */
public class ValueNode extends SpatialTreeNode {

    private final String name;
    private final int level;
    private long value;
    private final List<ValueNode> children = new ArrayList<>();
    private final Supplier<List<SamplePoint>> loader;
    private List<SamplePoint> points;
    private long pointCount;
    private boolean committed = true;

    public ValueNode(String name, int level, long value, Supplier<List<SamplePoint>> loader) {
        this.name = name;
        this.level = level;
        this.value = value;
        this.loader = loader;
    }

    public String name() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
        committed = false;
    }

    public void addChild(ValueNode child) {
        children.add(child);
    }

    public List<ValueNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Number of points of the node (known once loaded). */
    public long size() {
        return points != null ? points.size() : pointCount;
    }

    /** Loads the points (once). */
    public synchronized void load() {
        if (points == null) {
            points = loader == null ? new ArrayList<>() : new ArrayList<>(loader.get());
            pointCount = points.size();
        }
    }

    /** Drops the loaded points; {@code keepCount} keeps the known number of points. */
    public synchronized void release(boolean keepCount) {
        if (points != null && keepCount) {
            pointCount = points.size();
        } else if (!keepCount) {
            pointCount = 0;
        }
        points = null;
    }

    /** Every {@code stride}-th point of the node (loads them when needed). */
    public Stream<SamplePoint> points(int stride) {
        load();
        int step = Math.max(1, stride);
        List<SamplePoint> list = points;
        return IntStream.range(0, (list.size() + step - 1) / step).mapToObj(i -> list.get(i * step));
    }

    public void addPoint(SamplePoint p) {
        load();
        points.add(p);
        committed = false;
    }

    /** Marks the node's changes as saved. */
    public void commit() {
        committed = true;
    }

    /** Visits this node and its descendants depth first; a node for which {@code visitor} is false is not descended into. */
    public void visit(Predicate<ValueNode> visitor) {
        if (visitor.test(this)) {
            for (ValueNode child : children) {
                child.visit(visitor);
            }
        }
    }

    /** Number of nodes below this one. */
    public long descendantCount() {
        long n = 0;
        for (ValueNode child : children) {
            n += 1 + child.descendantCount();
        }
        return n;
    }

    /** The sum of the values of this node and its descendants. */
    public long totalSize() {
        long sum = value;
        for (ValueNode child : children) {
            sum += child.totalSize();
        }
        return sum;
    }

    @Override
    public String toString() {
        return name;
    }
}
