package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One executor per disk (file system root), so that the reading and writing of a point cloud import can be told
 * apart by disk and the number of disks in use is known ({@link #count()}).
 */
final class DiskExecutors {
    private static final Map<String, ExecutorService> EXECUTORS = new HashMap<>();

    private DiskExecutors() {
    }

    /** The executor of the disk {@code path} is on (a null path: the executor of no disk). */
    static synchronized ExecutorService forPath(Path path) {
        Path root = path == null ? null : path.toAbsolutePath().getRoot();
        String key = root == null ? "" : root.toString();
        return EXECUTORS.computeIfAbsent(key, k -> {
            AtomicInteger n = new AtomicInteger();
            return Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "disk " + k + " #" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
        });
    }

    /** The number of disks that have an executor. */
    static synchronized int count() {
        return EXECUTORS.size();
    }
}
