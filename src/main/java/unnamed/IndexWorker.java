package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Reads the point files of an import into chunks and indexes them: every point gets the octree node that takes it.
 * Free chunks come from the pool; a full chunk waits in the queue until an index thread has done it, then goes to the
 * pending chunks that the writer empties (and gives back to the pool). Reading waits while memory is low.
 */
class IndexWorker {
    /** Set while free memory is low: reading waits. */
    volatile boolean lowMemory;

    private final ExecutorService readExecutor;
    private final Queue<Chunk> pending;
    private final ArrayList<Chunk> pool;
    private final ImportSettings settings;
    private final StoredNode root;
    private final Queue<Chunk> queue = new ConcurrentLinkedQueue<>();
    private final AtomicLong pointsRead = new AtomicLong();
    private ProgressListener listener;
    private Consumer<String> output;
    private volatile long expected;
    private volatile boolean started;
    private volatile boolean finished;
    private volatile long startMillis;
    private volatile long endMillis;
    private volatile Exception error;
    private long lastSeen = -1;
    private boolean finishSeen;

    /** {@code chunkSize}: the points a chunk of the pool holds (each chunk knows its own). */
    IndexWorker(ExecutorService readExecutor, int chunkSize, Queue<Chunk> pending, ArrayList<Chunk> pool,
            ImportSettings settings, StoredNode root) {
        this.readExecutor = readExecutor;
        this.pending = pending;
        this.pool = pool;
        this.settings = settings;
        this.root = root;
    }

    /** The chunks read and waiting to be indexed. */
    Queue<Chunk> getQueue() {
        return queue;
    }

    void setListeners(ProgressListener listener, Consumer<String> output) {
        this.listener = listener;
        this.output = output;
    }

    /** True when the points read or the finished state changed since the last call; else waits a tenth of a second. */
    synchronized boolean hasUpdate() {
        if (started) {
            long n = pointsRead.get();
            boolean f = finished;
            if (n != lastSeen || f != finishSeen) {
                lastSeen = n;
                finishSeen = f;
                return true;
            }
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /** The part of the expected points read so far (0..1). */
    float getProgress() {
        long total = expected;
        if (total <= 0) {
            return finished ? 1f : 0f;
        }
        return Math.min(1f, (float) pointsRead.get() / total);
    }

    long getPointCount() {
        return pointsRead.get();
    }

    boolean isFinished() {
        return finished;
    }

    /** The time the work has taken so far, or took (ms); 0 before it starts. */
    long getElapsedMillis() {
        if (!started) {
            return 0;
        }
        return (finished && endMillis > 0 ? endMillis : System.currentTimeMillis()) - startMillis;
    }

    /** A line on the work: points read of those expected, the time taken, and what stopped it if anything. */
    String getSummary() {
        String text = pointsRead.get() + " of " + expected + " points read in " + getElapsedMillis() + " ms";
        return error == null ? text : text + ", stopped: " + error.getMessage();
    }

    /** What stopped the work, or null. */
    Exception getError() {
        return error;
    }

    /**
     * Reads the files one after the other (on the reading executor) and indexes the chunks on {@code threads}
     * threads, with at most {@code maxChunks} chunks read and not yet written. The future completes when all points
     * are indexed.
     */
    CompletableFuture<Void> start(Deque<InputFile> files, long expectedPoints, int maxChunks, int threads) {
        expected = expectedPoints;
        startMillis = System.currentTimeMillis();
        endMillis = 0;
        started = true;
        ExecutorService indexers = Executors.newFixedThreadPool(Math.max(1, threads), r -> {
            Thread t = new Thread(r, "index");
            t.setDaemon(true);
            return t;
        });
        return CompletableFuture.runAsync(() -> {
            List<Future<?>> tasks = new ArrayList<>();
            try {
                while (!files.isEmpty()) {
                    readFile(files.poll(), maxChunks, indexers, tasks);
                }
                for (Future<?> task : tasks) {
                    task.get();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("indexing interrupted", e);
            } catch (java.util.concurrent.ExecutionException e) {
                throw new IllegalStateException("indexing failed", e.getCause());
            }
        }, readExecutor).whenComplete((v, t) -> {
            indexers.shutdown();
            if (t != null) {
                error = t instanceof Exception ? (Exception) t : new Exception(t);
            }
            endMillis = System.currentTimeMillis();
            finished = true;
        });
    }

    private void readFile(InputFile file, int maxChunks, ExecutorService indexers, List<Future<?>> tasks)
            throws InterruptedException {
        String path = file.getPath().toString();
        if (listener != null) {
            listener.debug("reading " + path);
        }
        Chunk chunk = takeChunk(path, maxChunks);
        PointFormat format = settings.pointFormat;
        if (settings.format == InputFormat.E57) {
            readScans(file, chunk, path, format, maxChunks, indexers, tasks);
            return;
        }
        long index = 0;
        try (BufferedReader reader = Files.newBufferedReader(file.getPath(), StandardCharsets.ISO_8859_1)) {
            String line;
            while ((line = reader.readLine()) != null) {
                float[] values = parsePoint(line);
                if (values == null || !accepts(values, index++)) {
                    continue;
                }
                if (chunk.isFull()) {
                    submit(chunk, indexers, tasks);
                    chunk = takeChunk(path, maxChunks);
                }
                chunk.add(buffer -> write(buffer, values, format));
                pointsRead.incrementAndGet();
            }
        } catch (IOException e) {
            chunk.readFailed = true;
            Log.logger.warn("Cannot read " + path + ": " + e.getMessage());
        }
        submit(chunk, indexers, tasks);
    }

    /**
     * Reads the points of every scan of an E57 file: each point placed by its scan's pose, with its intensity and
     * colour when the scan has them.
     */
    private void readScans(InputFile file, Chunk chunk, String path, PointFormat format, int maxChunks,
            ExecutorService indexers, List<Future<?>> tasks) throws InterruptedException {
        SceneBenchmark scene = SceneBenchmark.openFile(file.getPath().toFile(), false);
        if (scene == null) {
            chunk.readFailed = true;
            if (output != null) {
                output.accept("Cannot read the E57 file " + path);
            }
            submit(chunk, indexers, tasks);
            return;
        }
        long index = 0;
        try {
            for (ScanEntry scan : scene.getPages()) {
                boolean intensity = scan.hasField(scan.intensityField);
                boolean color = scan.hasField(scan.redField);
                RecordReader reader = new RecordReader(scene.getFile(), scan, scene.dataSource.layout);
                while (reader.hasNext()) {
                    float[] values = scanPoint(scan, reader.next(), intensity, color);
                    if (values == null || !accepts(values, index++)) {
                        continue;
                    }
                    if (chunk.isFull()) {
                        submit(chunk, indexers, tasks);
                        chunk = takeChunk(path, maxChunks);
                    }
                    chunk.add(buffer -> write(buffer, values, format));
                    pointsRead.incrementAndGet();
                }
            }
        } catch (IOException e) {
            chunk.readFailed = true;
            Log.logger.warn("Cannot read " + path + ": " + e.getMessage());
        }
        submit(chunk, indexers, tasks);
    }

    /** x, y, z in the file's frame (rotation then translation of the scan), then intensity and r g b if kept. */
    private static float[] scanPoint(ScanEntry scan, PointRecord record, boolean intensity, boolean color) {
        Number x = record.get(scan.xField);
        Number y = record.get(scan.yField);
        Number z = record.get(scan.zField);
        if (x == null || y == null || z == null) {
            return null;
        }
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x.doubleValue(), y.doubleValue(), z.doubleValue());
        scan.rotation.transform(p);
        p.add(scan.position);
        float[] values = new float[3 + (intensity ? 1 : 0) + (color ? 3 : 0)];
        values[0] = (float) p.x;
        values[1] = (float) p.y;
        values[2] = (float) p.z;
        int i = 3;
        if (intensity) {
            values[i++] = value(record, scan.intensityField);
        }
        if (color) {
            values[i++] = value(record, scan.redField);
            values[i++] = value(record, scan.greenField);
            values[i] = value(record, scan.blueField);
        }
        return values;
    }

    private static float value(PointRecord record, String field) {
        Number n = record.get(field);
        return n == null ? 0f : n.floatValue();
    }

    @SuppressWarnings("unchecked")
    private boolean accepts(float[] values, long index) {
        if (settings.filter instanceof Predicate && !((Predicate<float[]>) settings.filter).test(values)) {
            return false;
        }
        return settings.pointFilter == null || settings.pointFilter.test(
                ImportSettings.Indexed.of((int) index, values[0], values[1], values[2], settings.origin));
    }

    private void submit(Chunk chunk, ExecutorService indexers, List<Future<?>> tasks) {
        queue.add(chunk);
        Octree tree = root.getTree();
        tasks.add(indexers.submit(() -> {
            chunk.index(tree);
            queue.remove(chunk);
            pending.add(chunk);
        }));
    }

    /** A free chunk for the file: waits while memory is low, too many chunks are in work, or the pool is empty. */
    private Chunk takeChunk(String path, int maxChunks) throws InterruptedException {
        while (true) {
            if (!lowMemory && queue.size() + pending.size() < maxChunks) {
                Chunk chunk = null;
                synchronized (pool) {
                    if (!pool.isEmpty()) {
                        chunk = pool.remove(0);
                    }
                }
                if (chunk != null) {
                    chunk.reset();
                    chunk.path = path;
                    return chunk;
                }
            }
            Thread.sleep(10);
        }
    }

    /** Writes a point as the point format stores it: x, y, z, then intensity and packed RGBA colour if kept. */
    static void write(ByteBuffer buffer, float[] values, PointFormat format) {
        buffer.putFloat(values[0]).putFloat(values[1]).putFloat(values[2]);
        if (format.hasIntensity()) {
            buffer.putFloat(values.length == 4 || values.length >= 7 ? values[3] : 0f);
        }
        if (format.hasColor()) {
            int rgba = 0xFFFFFFFF;
            if (values.length >= 6) {
                int n = values.length;
                rgba = (clamp(values[n - 3]) << 24) | (clamp(values[n - 2]) << 16) | (clamp(values[n - 1]) << 8) | 0xFF;
            }
            buffer.putInt(rgba);
        }
    }

    private static int clamp(float channel) {
        return Math.max(0, Math.min(255, Math.round(channel)));
    }

    /**
     * The numbers of a point line: x, y, z and what follows (intensity and/or r g b), separated by blanks, commas or
     * semicolons; null for a line that is no point (fewer than three numbers, or text).
     */
    static float[] parsePoint(String line) {
        String text = line.trim();
        if (text.isEmpty()) {
            return null;
        }
        String[] parts = text.split("[\\s,;]+");
        if (parts.length < 3) {
            return null;
        }
        float[] values = new float[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Float.parseFloat(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }
}
