package unnamed;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

import org.jogamp.vecmath.Point3d;

/**
 * The octree of a point cloud import over a cube (the bounds): its root node, the node capacity and the last level
 * from the import settings, and the folder the node files go into.
 */
class Octree {
    private final Options bounds;
    private final ImportSettings settings;
    private final AtomicLong ids = new AtomicLong();
    private final StoredNode root;

    Octree(Options bounds, ImportSettings settings) {
        if (!Options.isValid(bounds)) {
            throw new IllegalArgumentException("the octree needs bounds holding points: " + bounds);
        }
        this.bounds = new Options(bounds);
        this.settings = settings;
        Point3d center = new Point3d(bounds.getCenter());
        double half = Math.max(bounds.getExtentX(), Math.max(bounds.getExtentY(), bounds.getExtentZ()));
        this.root = new StoredNode(this, null, nextId(), "r", 0, center, half);
    }

    StoredNode getRoot() {
        return root;
    }

    Options getBounds() {
        return new Options(bounds);
    }

    long nextId() {
        return ids.getAndIncrement();
    }

    /** The most points a node keeps before the next go to its children. */
    int getCapacity() {
        return settings.maxNodePoints;
    }

    /** The last level: its nodes take all points that reach them. */
    int getLastLevel() {
        return Math.max(1, settings.getDepth());
    }

    Path getNodeFolder() {
        return ChunkStore.nodeFolder(settings);
    }

    /** The node that takes the point (counted there). */
    StoredNode add(double x, double y, double z) {
        return root.locate(x, y, z, getCapacity(), getLastLevel());
    }
}
