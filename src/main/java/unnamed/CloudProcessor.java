/*
 * Runs a point cloud import end to end: it scans the input, sizes worker threads against the disk
 * executors, preallocates a pool of direct-buffer chunks, fits the octree bounds and writes a
 * header. It then hands the pool and a pending queue to an IndexWorker while writeLoop drains
 * pending chunks into per-node data blocks and puts each chunk back in the pool through
 * offerChunk. Two monitor threads report progress and memory pressure until busy is cleared.
 * process waits on a two-count latch, one count from the indexing chain and one from writeLoop,
 * before writing the tree and finishing the TreeBuilder context. A console main collects paths and
 * flags and starts processAsync.
 */
package unnamed;

import config.Filters;
import imaging.ImageFactory;
import config.SamplingMode;
import org.jogamp.vecmath.Point2d;
import mapping.Layout;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;

public class CloudProcessor {
    /**
     * Filled in the static block with (1,3), (0,1), (3,5) and then (i, i+2) for odd i from 5 to
     * 49, so (5,7) through (49,51), giving 26 pairs in all.
     */
    private static final List<Point2f> SAMPLE_POINTS;
    /**
     * writeLoop writes blocks out of waitingData only while the sum of their sizes stays above
     * this limit.
     */
    private static final int BUFFER_LIMIT_BYTES = 10 * 1024 * 1024; // 10 MB
    /**
     * writeLoop re-checks its buffer when the pending queue runs empty or when this much time has
     * passed since the last check.
     */
    private static final int FLUSH_INTERVAL_MILLIS = 10 * 1000; // 10 seconds in milliseconds
    public static final long DEFAULT_DELAY_MILLIS = 3000;
    /**
     * Points per chunk; each chunk's direct buffer and writeLoop's scratch array hold CHUNK_SIZE
     * times the point size, e.g. 1,600,000 bytes for 16-byte points.
     */
    static final int CHUNK_SIZE = 100000;
    /**
     * Starting pool size that process restores into maxChunks; at 16-byte points, 500 chunks of
     * 100000 points reserve 800,000,000 bytes of direct memory.
     */
    public static final int DEFAULT_BATCH_SIZE = 500;
    private static final float TARGET_RATIO = 0.6f;
    private ExecutorService submitExecutor;
    private ExecutorService indexExecutor;
    private ExecutorService pathExecutor;
    /**
     * Pool of free chunks; the static helpers lock on this list so the worker and writeLoop can
     * share it.
     */
    private ArrayList<Chunk> chunks = new ArrayList<>();
    /**
     * Filled chunks waiting for writeLoop; a concurrent queue because the worker and writeLoop use
     * it from different threads.
     */
    private Queue<Chunk> pendingChunks = new ConcurrentLinkedDeque<>();
    private final ChunkStore store;
    private boolean initialized;
    /**
     * Cached by prepareScan so the input is scanned only once per instance.
     */
    private ScanResult scanResult;
    private IndexWorker worker;
    private int threadCount;
    /**
     * These counters are static, so they keep adding up across every instance in the same JVM;
     * writeLoop, writeEntries and writeIndexFiles all add to bytesFlushed.
     */
    private static long bytesFlushed;
    private static long bytesLoaded;
    private static long totalRecords;
    private ExecutorService singleExecutor;
    private Octree octree = null;
    private long startTime;
    private String inputPath = "";
    /**
     * Set from the scan's point count in process and not read again here.
     */
    private long timestamp;
    /**
     * Starts as the scan total and is then replaced by the worker's count each time the progress
     * thread sees an update.
     */
    private long pointCount;
    private float progress = 0.0f;
    /**
     * Bytes loaded plus bytes flushed divided by pointCount times point size, as computed in
     * process.
     */
    private float progressRate = 0.0f;
    /**
     * Set once the chunk pool is allocated; both monitor threads stop when it turns false, and
     * every failure path in process clears it.
     */
    private boolean busy = false;
    /**
     * Upper bound that offerChunk enforces on the pool size.
     */
    private int maxChunks = DEFAULT_BATCH_SIZE;
    private static final String[] TEXT;

    static {
        // message table, stored as xor-encoded parts each prefixed by its length
        String[] decoded = new String[98];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0010';
        int key = 125;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 2;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u001a';
            position = -1;
            key = 57;
            lastPart = true;
        }
        TEXT = decoded;
        SAMPLE_POINTS = new ArrayList<>();
        SAMPLE_POINTS.add(new Point2f(1, 3));
        SAMPLE_POINTS.add(new Point2f(0, 1));
        SAMPLE_POINTS.add(new Point2f(3, 5));
        int gap = 2;
        for (int i = 5; i < 50; i += gap) {
            SAMPLE_POINTS.add(new Point2f(i, i + gap));
        }
    }

    /**
     * Holds the settings, bounds, output file and the indexed-write state that writeOutput fills
     * in.
     */
    protected TreeBuilder<Octree> context;

    public ArrayList<Chunk> getChunks() {
        return chunks;
    }

    public Queue<Chunk> getPendingChunks() {
        return pendingChunks;
    }

    public Queue<Chunk> getWorkerChunks() {
        // Null until process has built the worker.
        return worker != null ? worker.getQueue() : null;
    }

    private InputFormat getFormat() {
        // Throws NullPointerException when getSettings returns null.
        return getSettings().format;
    }

    public IndexWorker getWorker() {
        return worker;
    }

    public long getStartTime() {
        return startTime;
    }

    public Octree getOctree() {
        return octree;
    }

    public float getProgressPercent() {
        // Scales the raw progress by 100 for display.
        return 100 * progress;
    }

    public float getRatePercent() {
        return 100 * progressRate;
    }

    public TreeBuilder<Octree> getContext() {
        return context;
    }

    public ImportSettings getSettings() {
        // Both constructors set context, so null is returned only if the field is later cleared.
        return context == null ? null : context.settings;
    }

    public int getMaxChunks() {
        return maxChunks;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * For side 0, removes delta chunks from the head of the pool and lowers the cap; for any other
     * side, allocates delta new buffers and raises it. With delta 3 and side 1, three buffers are
     * added and maxChunks goes from 500 to 503. If the pool holds fewer than delta chunks,
     * discardChunk returns early for the missing ones but the cap still drops by the full delta.
     */
    public void adjustMaxChunks(int delta, int side) {
        for (int i = 0; i < delta; i++) {
            if (side == 0) {
                discardChunk(chunks);
            } else {
                addNewChunk(chunks, getSettings().pointFormat);
            }
        }
        if (side == 0) {
            maxChunks -= delta;
        } else {
            maxChunks += delta;
        }
    }

    int getFileIndex(final String path) {
        // Registration comes first so a path the store has not seen yet can be looked up.
        store.register(path);
        return store.indexOf(path);
    }

    public CloudProcessor(final TreeBuilder<Octree> context) {
        this.context = context;
        // The store is built from the same settings object the context holds.
        this.store = new ChunkStore(this.context.settings, false);
    }

    public CloudProcessor(ImportSettings context) {
        // The settings are wrapped in a new TreeBuilder and then also assigned to its settings
        // field before the store is built from them.
        this.context = new TreeBuilder<>(Octree.class, context);
        this.context.settings = context;
        this.store = new ChunkStore(this.context.settings, false);
    }

    /**
     * Resets the chunk and appends it to the pool unless the pool already holds max chunks; a
     * chunk offered to a full pool is dropped, which is how the pool shrinks after the cap is
     * lowered.
     */
    public static void offerChunk(ArrayList<Chunk> chunks, int max, Chunk chunk) {
        synchronized (chunks) {
            if (chunks == null || chunks.size() >= max) {
                return;
            }
            chunk.reset();
            chunks.add(chunk);
        }
    }

    /**
     * Takes from the head while offerChunk and addNewChunk append at the tail, so the pool is used
     * first in, first out; returns null when empty.
     */
    public static Chunk pollChunk(List<Chunk> chunks) {
        synchronized (chunks) {
            if (chunks == null || chunks.isEmpty()) {
                return null;
            }
            return chunks.remove(0);
        }
    }

    /**
     * Allocates a buffer sized the same way process sizes its initial pool, so added chunks match
     * the existing ones.
     */
    public static void addNewChunk(List<Chunk> chunks, PointFormat format) {
        synchronized (chunks) {
            if (chunks == null) {
                return;
            }
            chunks.add(new Chunk("", ByteBuffer.allocateDirect(CHUNK_SIZE * format.getPointSize()), CHUNK_SIZE));
        }
    }

    /**
     * Drops the oldest chunk; its direct buffer's memory is released only once the buffer is
     * garbage collected.
     */
    public static void discardChunk(List<Chunk> chunks) {
        synchronized (chunks) {
            if (chunks == null || chunks.isEmpty()) {
                return;
            }
            Chunk discarded = chunks.remove(0);
            discarded = null;
        }
    }

    /**
     * Both futures are already complete, so thenCombineAsync just runs process on the default
     * async executor; failures come back as the returned Exception, not as an exceptional
     * completion.
     */
    public CompletableFuture<Exception> processAsync(final ProgressListener running, final Consumer<String> output) {
        CompletableFuture<ProgressListener> runFuture = CompletableFuture.completedFuture(running);
        CompletableFuture<Consumer<String>> outFuture = CompletableFuture.completedFuture(output);
        return runFuture.thenCombineAsync(outFuture, this::process);
    }

    /**
     * Reports failure by returning an Exception rather than throwing it; on the normal path it
     * returns whatever the worker reports as its error.
     */
    public Exception process(final ProgressListener running, final Consumer<String> output) {
        if (running == null) {
            // A null listener becomes an empty ProgressListener and a null output becomes
            // System.out, each with one recursive call.
            return process(new ProgressListener() {}, output);
        }
        if (output == null) {
            return process(running, System.out::println);
        }
        // Stores the output consumer in the settings so code that holds only the settings can
        // report too.
        getSettings().outputConsumer = output;
        context.setTimestamp(getSettings().startDate.getTime());
        long totalImportTime = System.currentTimeMillis();
        String info = TEXT[25];
        output.accept(info);
        output.accept(TEXT[0]);
        startTime = System.currentTimeMillis();
        // prepareScan also creates submitExecutor and the other executors, so it must run before
        // the header task is submitted below.
        List<InputFile> files = prepareScan();
        // With no input files, nothing is allocated and an IllegalArgumentException is returned.
        if (Lists.isNullOrEmpty(files)) {
            String message = TEXT[26];
            return new IllegalArgumentException(message);
        }
        this.timestamp = scanResult.pointCount;
        pointCount = this.timestamp;
        info = TEXT[46] + getFormat().name();
        output.accept(info);
        info = TEXT[6] + pointCount;
        output.accept(info);
        info = TEXT[78] + files.size();
        output.accept(info);
        // Turns true only in the last stage of the indexing chain; writeLoop exits once it is true
        // and the pending queue is empty.
        AtomicBoolean running2 = new AtomicBoolean(false);
        context.start();
        // Captured here for the memory monitor thread below.
        long maxMemory = Runtime.getRuntime().maxMemory();
        this.maxChunks = DEFAULT_BATCH_SIZE;
        try {
            // Allocates the whole pool up front; if an exception stops it partway, the chunks
            // already added stay in the pool and the exception is returned.
            for (int i = 0; i < this.maxChunks; i++) {
                chunks.add(new Chunk("", ByteBuffer.allocateDirect(CHUNK_SIZE * getSettings().pointFormat.getPointSize()),
                        CHUNK_SIZE));
            }
        } catch (Exception e) {
            busy = false;
            Log.logger.debug(Log.stackTrace(e));
            info = TEXT[37] + e.getMessage();
            output.accept(info);
            return e;
        }
        busy = true;
        output.accept(TEXT[13]);
        Options mortonIndex;
        // Bounds come from the boundsSource file when it exists; otherwise the input format
        // computes them from the files.
        if (Options.exists(context.settings.boundsSource)) {
            mortonIndex = Options.load(context.settings.boundsSource);
        } else {
            mortonIndex = Options.load(getFormat().computeBounds(files, getSettings()));
        }
        Options options = mortonIndex;
        // The loaded bounds are widened to a power-of-two cube by createResultContainer.
        Options boundingBox = createResultContainer(options.getCenter(), options.getSize(),
                getSettings().maxNodePoints, getSettings().spacing);
        info = TEXT[10] + boundingBox;
        output.accept(info);
        context.bounds = boundingBox;
        // The header is written on submitExecutor without process waiting for it; an IOException
        // there only clears busy and reports the failure.
        submitExecutor.submit(() -> {
            try {
                Metadata pxsb = new Metadata();
                pxsb.put(TEXT[52], getSettings().inputPath.getFileName());
                HeaderWriter.write(boundingBox, new FileOutputStream(context.getOutputFile()),
                        getSettings().maxNodePoints, Layout.FLAT, getSettings(), pxsb);
                store.open(getSettings().outputDir);
                output.accept(TEXT[35] + store.getLocation() + TEXT[3]);
            } catch (IOException e) {
                busy = false;
                Log.logger.error(TEXT[61]);
                Log.logger.error(Log.stackTrace(e));
                output.accept(TEXT[76]);
            }
        });
        output.accept("");
        output.accept(TEXT[41]);
        try {
            // Any Throwable from the constructor, Errors included, is wrapped and returned.
            this.octree = new Octree(boundingBox, getSettings());
        } catch (Throwable e) {
            Log.logger.debug(Log.stackTrace(e));
            info = TEXT[16] + e.getMessage();
            output.accept(info);
            busy = false;
            return new Exception(e);
        }
        final int min = 2;
        // One count comes from the final stage of the indexing chain and one from writeLoop's
        // finally block, so await returns only after both have ended.
        final CountDownLatch latch = new CountDownLatch(min);
        StoredNode root = octree.getRoot();
        try {
            // root is declared as StoredNode, so this test fails only when getRoot returned null.
            if (!(root instanceof StoredNode)) {
                String message = TEXT[89];
                Log.logger.error(message);
                output.accept(TEXT[16] + message);
                busy = false;
                return new IllegalArgumentException(message);
            }
            this.worker = new IndexWorker(indexExecutor,
                    CHUNK_SIZE, pendingChunks, chunks, getSettings(), root);
            worker.setListeners(running, output);
            // Progress thread: on each worker update it prints counts and recomputes progressRate;
            // for example 8,000,000 bytes loaded plus flushed over 1,000,000 points of 16 bytes
            // gives 0.5, shown as 50 by getRatePercent. It sleeps one second between updates while
            // the worker runs.
            new Thread(() -> {
                Exception workerException = null;
                while (workerException == null && isBusy()) {
                    if (worker.hasUpdate()) {
                        System.out.printf(TEXT[68]);
                        progress = worker.getProgress();
                        pointCount = worker.getPointCount();
                        progressRate = (float) (bytesFlushed + CloudProcessor.bytesLoaded)
                                / (pointCount * getSettings().pointFormat.getPointSize());
                        running.accept(progress, progressRate);
                        output.accept(TEXT[11] + this.chunks.size() +
                                TEXT[9] + worker.getQueue().size() +
                                TEXT[21] + this.pendingChunks.size() + TEXT[77]
                                + DateFormats.shortElapsedSince(startTime) + "\r");
                        System.out.printf(String.format(TEXT[57], 100 * progress,
                                100 * progressRate) + TEXT[51]);
                        try {
                            // Once the worker is finished its error is taken; a null error leaves
                            // the loop running until busy is cleared.
                            if (worker.isFinished()) {
                                workerException = worker.getError();
                            } else {
                                Thread.sleep(1000L);
                            }
                        } catch (InterruptedException e) {
                            workerException = e;
                        }
                    }
                }
                if (workerException != null) {
                    String info1 = TEXT[16] + workerException.getMessage();
                    output.accept(info1);
                }
            }).start();
            // Memory thread: heap not yet claimed by the JVM counts as free. With a 4 GiB maximum,
            // free memory below about 215 MB sets lowMemory and it is cleared only above about
            // 1.29 GB, so the flag does not flip back and forth near one threshold.
            new Thread(() -> {
                double limit = maxMemory * 0.05;
                double warnLimit = maxMemory * 0.3;
                boolean running3 = true;
                while (running3) {
                    // The exit test is taken at the top, so one more pass runs after busy clears
                    // or the worker finishes.
                    running3 = isBusy() && !worker.isFinished();
                    Runtime runtime = Runtime.getRuntime();
                    long freeMem = runtime.freeMemory() + maxMemory - runtime.totalMemory();
                    String time = DateFormats.elapsedSince(getStartTime());
                    if (freeMem < limit && !worker.lowMemory) {
                        String info1 = String.format(TEXT[95], freeMem);
                        Log.logger.debug(info1 + time);
                        appendToFile(getSettings().outputDir.toString(), TEXT[72],
                                info1 + time + "\n");
                        output.accept(TEXT[84] + info1);
                        worker.lowMemory = true;
                    } else if (worker.lowMemory && freeMem > warnLimit) {
                        String info1 = String.format(TEXT[40], freeMem);
                        appendToFile(getSettings().outputDir.toString(), TEXT[69],
                                info1 + time + "\n");
                        Log.logger.debug(info1 + time + "\n");
                        output.accept(TEXT[85] + info1);
                        worker.lowMemory = false;
                    }
                }
            }).start();
            // The worker gets its own copy of the file list; exceptionally turns any failure into
            // false, so the last stage always runs, sets running2 and counts down the latch.
            Future<Boolean> indexFuture = worker.start(new ArrayDeque<>(files), this.pointCount, maxChunks,
                    this.threadCount).thenApplyAsync(b -> {
                        Log.logger.info(TEXT[22]);
                        return true;
                    }).exceptionally(throwable -> {
                        Log.logger.error(TEXT[59]);
                        Log.logger.error(Log.stackTrace(throwable));
                        Log.logger.error(TEXT[96]);
                        output.accept(TEXT[16] + Log.stackTrace(throwable));
                        return false;
                    }).thenApplyAsync(b -> {
                        running2.set(true);
                        latch.countDown();
                        return b;
                    });
            // writeLoop runs on the same executor as the header task and gets the shared pool,
            // pending queue and running2 flag.
            Future<Boolean> writeFuture = submitExecutor.submit(
                    () -> writeLoop(latch, pendingChunks, chunks, this, running2, getSettings(), context, running, output));
            // Waiting on the latch first means both get calls below return without blocking
            // further.
            latch.await();
            boolean indexResult = indexFuture.get();
            boolean writeResult = writeFuture.get();
            if (!indexResult) {
                String message = TEXT[45];
                Log.logger.error(message);
                output.accept(TEXT[16] + message);
            }
            if (!writeResult) {
                String message = TEXT[81];
                Log.logger.error(message);
                output.accept(TEXT[16] + message);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the exception is returned.
            busy = false;
            Log.logger.error(TEXT[7]);
            Thread.currentThread().interrupt();
            return e;
        } catch (ExecutionException e) {
            busy = false;
            Log.logger.error(TEXT[74]);
            Log.logger.error(Log.stackTrace(e));
            return e;
        } catch (Throwable e) {
            busy = false;
            Log.logger.error(TEXT[29]);
            Log.logger.error(Log.stackTrace(e));
            return new Exception(e);
        }
        progress = worker.getProgress();
        // Recomputed once more so the getters report the final state after the monitor thread may
        // have stopped.
        progressRate = (float) (bytesFlushed + CloudProcessor.bytesLoaded)
                / (pointCount * getSettings().pointFormat.getPointSize());
        System.out.println(TEXT[48]);
        Log.logger.debug(String.format(TEXT[75], (System.currentTimeMillis() - totalImportTime) / 1000.0));
        output.accept(String.format(TEXT[65], (System.currentTimeMillis() - totalImportTime) / 1000.0));
        Log.logger.debug(String.format(TEXT[86], pointCount));
        output.accept(String.format(TEXT[30], pointCount));
        // Runs only after writeLoop has finished, so the tree walk sees every block already
        // written.
        writeTree(octree, context.getOutputFile());
        // finish runs before save, and busy is cleared only after both.
        context.finish();
        context.save();
        busy = false;
        String elapsed = DateFormats.elapsedSince(startTime);
        Log.logger.info(TEXT[31] + elapsed);
        System.out.println(TEXT[19]);
        System.out.println(TEXT[92]);
        return worker.getError();
    }

    /**
     * Grows the width to a power-of-two multiple of cellSize. With width 10, 200 points and
     * spacing 0.003, cellSize is 0.6, 10/0.6 is about 16.7, so levels is ceil(log2 16.7) = 5 and
     * nodeSize is 0.6 times 32 = 19.2, giving an extent of 9.6. A width below cellSize gives zero
     * or negative levels and a node at least as wide as the input.
     */
    private Options createResultContainer(Point3d pos, double width, final int maxVertices,
            final double scale) {
        double cellSize = scale * maxVertices;
        int levels = computeLevels(width, maxVertices, scale);
        double nodeSize = cellSize * Math.pow(2, levels);
        Options result = new Options();
        result.setCenter(pos);
        result.setExtent(nodeSize / 2);
        return result;
    }

    private static int computeLevels(double initial, int width, double factor) {
        // Rounds log base 2 of initial/(width·factor) up; a zero initial gives negative infinity,
        // which the int cast turns into Integer.MIN_VALUE, and Math.pow then yields 0.
        return (int) Math.ceil(Math.log(initial / width / factor) / Math.log(2));
    }

    /**
     * Opens the output file for appending and walks every node breadth first, reading each node's
     * name and count; any exception or error is logged and not thrown.
     */
    private void writeTree(final Octree tree, final File file) {
        try (PrintWriter writer = new PrintWriter(
                new BufferedOutputStream(new FileOutputStream(file, true)))) {
            tree.getRoot().traverse(TraversalOrder.BREADTH_FIRST, visited -> {
                TreeNode n = (TreeNode) visited;
                n.getName();
                long points = n.getPointCount();
                return true;
            });
        } catch (IOException e) {
            Log.logger.error(TEXT[80]);
            Log.logger.error(Log.stackTrace(e));
        } catch (Throwable e) {
            Log.logger.error(TEXT[82]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Synchronized so concurrent callers share one scan and one set of executors, which are
     * created only on the first call.
     */
    private synchronized List<InputFile> prepareScan() {
        if (scanResult == null) {
            scanResult = scan();
        }
        ScanResult cr = scanResult;
        List<InputFile> files = cr.files;
        if (indexExecutor == null) {
            java.nio.file.Path location = cr.root;
            java.nio.file.Path outputLocation = getSettings().outputDir.getRoot();
            indexExecutor = DiskExecutors.forPath(location);
            submitExecutor = DiskExecutors.forPath(outputLocation);
            pathExecutor = DiskExecutors.forPath(location);
            singleExecutor = Executors.newSingleThreadExecutor();
            // Leaves one processor per disk executor plus one; with 16 processors and 2 disk
            // executors that is 16 − 3 = 13 threads. The maxThreads cap is applied after the
            // minimum of one, so the cap wins when both apply.
            int pathCount = DiskExecutors.count() + 1;
            int processors = Runtime.getRuntime().availableProcessors();
            int threads = processors - pathCount;
            if (threads < 1) {
                Log.logger.warn(TEXT[90]);
                threads = 1;
            }
            if (threads > getSettings().maxThreads) {
                Log.logger.warn(String.format(TEXT[49],
                        threads, pathCount, getSettings().maxThreads, pathCount));
                threads = getSettings().maxThreads;
            }
            this.threadCount = threads;
        }
        return files;
    }

    /**
     * The file name is a plain concatenation of filePath, postfix and a fixed suffix with no
     * separator added; the file is opened for appending, and any failure is logged at debug level
     * and dropped.
     */
    public static void appendToFile(String filePath, String postfix, String data) {
        try {
            BufferedWriter writer = new BufferedWriter(
                    new FileWriter(filePath + "" + postfix + TEXT[67], true));
            writer.append(data);
            writer.close();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /**
     * Runs until indexing has ended and the pending queue is empty, then writes every remaining
     * block through finishWrite and returns true. Each polled chunk is copied into per-node blocks
     * and returned to the pool; an exception for one chunk is logged and the loop goes on, while
     * any Throwable outside the loop returns false. The finally block counts the latch down on
     * every exit.
     */
    private static boolean writeLoop(final CountDownLatch latch, Queue<Chunk> pendingChunks2, ArrayList<Chunk> chunks2,
            CloudProcessor cloudProcessor, AtomicBoolean appRunning, ImportSettings settings,
            TreeBuilder<Octree> context2, final ProgressListener running, final Consumer<String> output) {
        try {
            Map<StoredNode, DataBlock> waitingData = new HashMap<>();
            String logPath = settings.outputDir.toString();
            long lastFlushTime = System.currentTimeMillis();
            long totalBytesBuffered = 0L;
            int totalSavedRecords = 0;
            long writeTime = 0L;
            long readTime = 0L;
            // One scratch array of a full chunk's size is reused for every chunk.
            byte[] chunkBuffer = new byte[CHUNK_SIZE * settings.pointFormat.getPointSize()];
            while (true) {
                // running2 is set only after the indexing future completes, so chunks queued
                // before then are all drained before the final write.
                if (appRunning.get() && pendingChunks2.isEmpty()) {
                    finishWrite(pendingChunks2, settings, context2, output, waitingData);
                    return true;
                }
                try {
                    long timer = System.nanoTime();
                    Chunk chunk = pendingChunks2.poll();
                    // An empty poll retries at once, without waiting.
                    if (chunk == null) {
                        continue;
                    }
                    // A chunk whose read failed is logged and reported to the listener, but its
                    // data is still buffered below.
                    if (chunk.readFailed) {
                        String err = TEXT[28] + chunk.path;
                        appendToFile(logPath, TEXT[33],
                                err + "\n");
                        Log.logger.debug(err + "\n");
                        output.accept(err);
                        running.fail(chunk.path);
                    }
                    readTime += System.nanoTime() - timer;
                    timer = System.nanoTime();
                    int bufferedData = chunk.bufferInto(waitingData, chunkBuffer);
                    // A mismatch between buffered plus already written bytes and the chunk total
                    // only prints a blank line; processing goes on.
                    if (bufferedData + chunk.getWrittenBytes() != chunk.getTotalBytes()) {
                        System.out.println();
                    }
                    writeTime += System.nanoTime() - timer;
                    totalBytesBuffered += bufferedData;
                    totalSavedRecords++;
                    CloudProcessor.bytesLoaded += chunk.getWrittenBytes();
                    // Adds the chunk's total byte count to the static counter.
                    CloudProcessor.totalRecords += chunk.getTotalBytes();
                    if (chunk.indexFailed) {
                        appendToFile(logPath, TEXT[63],
                                TEXT[4] + chunk.path + "\n");
                        Log.logger.debug(TEXT[12] + chunk.path + "\n");
                        output.accept(TEXT[12] + chunk.path);
                    }
                    // The chunk goes back to the pool only after its data has been copied into
                    // waitingData, so the worker can refill it safely.
                    offerChunk(chunks2, cloudProcessor.getMaxChunks(), chunk);
                    long currentTime = System.currentTimeMillis();
                    // when the queue runs dry or the interval passed, write blocks out until the buffer is under the limit
                    if (pendingChunks2.isEmpty() || currentTime > lastFlushTime + FLUSH_INTERVAL_MILLIS) {
                        double secondsElapsed = (currentTime - lastFlushTime) / 1000.0;
                        int mbWrittenPerSec = (int) (totalBytesBuffered / (1024 * 1024));
                        totalSavedRecords = 0;
                        totalBytesBuffered = 0L;
                        lastFlushTime = currentTime;
                        List<DataBlock> blocks = waitingData.values().stream().collect(Collectors.toList());
                        // Blocks are ordered by DataBlock's natural ordering and written from the
                        // front of that order.
                        Collections.sort(blocks);
                        Deque<DataBlock> toWrite = new ArrayDeque<>(blocks);
                        long totalBytes = blocks.stream().mapToLong(DataBlock::getSize).sum();
                        int written = 0;
                        long writtenBytes = 0;
                        // Writes from the front until the buffer is under the limit; with sorted
                        // blocks of 2, 2, 4 and 5 MB, 13 MB in all, two blocks are written and 9
                        // MB stay buffered. The two-argument remove drops a node's entry only
                        // while it still maps to that block.
                        while (totalBytes > BUFFER_LIMIT_BYTES) {
                            DataBlock block = toWrite.remove();
                            int bytes = block.getSize();
                            totalBytesBuffered += bytes;
                            bytesFlushed += bytes;
                            totalBytes -= bytes;
                            Chunk.writeToNode(block.getNode(), null, block);
                            waitingData.remove(block.getNode(), block);
                            written++;
                            writtenBytes += bytes;
                        }
                    }
                } catch (IOException e) {
                    Log.logger.error(TEXT[39]);
                    Log.logger.error(Log.stackTrace(e));
                } catch (Exception e) {
                    Log.logger.error(TEXT[27]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        } catch (Throwable e) {
            Log.logger.error(TEXT[15]);
            Log.logger.error(Log.stackTrace(e));
            return false;
        } finally {
            latch.countDown();
        }
    }

    /**
     * Writes every block still buffered into the single output file, then reports the time taken,
     * bytesFlushed and the pending queue size.
     */
    private static void finishWrite(final Queue<Chunk> pendingChunks2, ImportSettings settings,
            TreeBuilder<Octree> context2, final Consumer<String> output, Map<StoredNode, DataBlock> waitingData)
            throws IOException, FileNotFoundException {
        long timeBefore = System.currentTimeMillis();
        List<DataBlock> dataBlocks = waitingData.values().stream().collect(Collectors.toList());
        long totalBytes = dataBlocks.stream().mapToLong(DataBlock::getSize).sum();
        Log.logger.debug(String.format(TEXT[54], totalBytes, dataBlocks.size()));
        writeOutput(settings, context2, dataBlocks);
        Duration timeElapsed = Duration.ofMillis(System.currentTimeMillis() - timeBefore);
        Log.logger.debug(String.format(TEXT[83], timeElapsed.toString()));
        output.accept(String.format(TEXT[18], timeElapsed.toString()));
        Log.logger.debug(String.format(TEXT[14], bytesFlushed));
        output.accept(String.format(TEXT[42], bytesFlushed));
        Log.logger.debug(String.format(TEXT[56], bytesFlushed / 20));
        output.accept(String.format(TEXT[94], bytesFlushed / 20));
        Log.logger.debug(String.format(TEXT[60], pendingChunks2.size()));
        output.accept(String.format(TEXT[62], pendingChunks2.size()));
    }

    /**
     * Blocks whose node has no file yet and at most minNodePoints points are packed into one index
     * file, each with a locator line giving its name, offset and size; every other block goes to
     * its node's own file. With packed blocks of 300 and 500 bytes the offsets are 0 and 300.
     */
    private static void writeIndexFiles(ImportSettings settings,
            List<DataBlock> dataBlocks) throws IOException, FileNotFoundException {
        File indexLocators = settings.outputDir.resolve(TEXT[32])
                .toFile();
        File indexFile = settings.outputDir.resolve(TEXT[34])
                .toFile();
        AppPaths.prepareFile(indexFile);
        AppPaths.prepareFile(indexLocators);
        try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(indexLocators)));
                BufferedOutputStream bufferedOutput = new BufferedOutputStream(new FileOutputStream(indexFile))) {
            long offset = 0;
            for (DataBlock block : dataBlocks) {
                int bytes = block.getSize();
                bytesFlushed += bytes;
                StoredNode node = block.getNode();
                long recordCount = node.getPointCount();
                if (!node.getFile().exists() && recordCount <= settings.minNodePoints) {
                    writer.printf(TEXT[24], node.getName(), offset, bytes);
                    block.writeTo(bufferedOutput);
                    offset += bytes;
                } else {
                    Chunk.writeToNode(node, null, block);
                }
            }
            bufferedOutput.flush();
        }
    }

    /**
     * Builds the entry table in memory first, then configures the context for indexed output with
     * the table, the entry count and a data writer. The writer applies the same test in the same
     * list order as writeEntries, so each block's bytes land at the offset its entry records.
     * Afterwards the offset returned by the context's write is compared with the real file length
     * and any mismatch is logged.
     */
    private static void writeOutput(ImportSettings settings, TreeBuilder<Octree> context2,
            List<DataBlock> dataBlocks) throws IOException, FileNotFoundException {
        File file = settings.outputDir.resolve(settings.pointFormat.getFileType().getFileName()).toFile();
        AppPaths.prepareFile(file);
        Log.logger.info(TEXT[38] + file);
        long offset;
        try (DataOutputStream io = new DataOutputStream(new FileOutputStream(file))) {
            ByteArrayOutputStream available = new ByteArrayOutputStream();
            context2.indexMode = TreeBuilder.INDEXED;
            WriteResult metaEntries = writeEntries(dataBlocks, settings.minNodePoints, available);
            long pos = metaEntries.bytes;
            context2.entryCount = (int) metaEntries.count;
            context2.entryTable = available;
            // Set to the total bytes of the packed blocks that writeEntries returned.
            context2.dataOffset = pos;
            context2.dataWriter = () -> {
                long total = 0;
                try {
                    for (DataBlock block : dataBlocks) {
                        int bytes = block.getSize();
                        StoredNode node = block.getNode();
                        long recordCount = node.getPointCount();
                        // Blocks sent to their own node files by writeEntries fail this test, so
                        // only the packed blocks are streamed.
                        if (!node.getFile().exists() && recordCount <= settings.minNodePoints) {
                            block.writeTo(io);
                            total += bytes;
                        }
                    }
                } catch (IOException e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
                return total;
            };
            context2.prepare();
            offset = context2.write(io, l -> {});
            Log.logger.info(TEXT[73] + offset + TEXT[17]);
        }
        long actualSize = file.length();

        // A size that matches ends here; otherwise the error logged depends on whether the file is
        // over maxFileSize.
        if (offset == actualSize) {
            return;
        }
        if (actualSize > context2.settings.maxFileSize) {
            Log.logger.error(TEXT[64] + offset + Integer.MAX_VALUE + TEXT[44] + TEXT[5] + actualSize + TEXT[47]);
            return;
        }
        Log.logger.error(TEXT[87] + offset + TEXT[23] + actualSize + TEXT[8]);
    }

    /**
     * Each packed block gets a 16-byte entry of node id, offset and size; blocks of 300 and 500
     * bytes give entries at offsets 0 and 300 and a result of 800 bytes and 2 entries. Offsets are
     * written as int, so values past Integer.MAX_VALUE are truncated. Blocks that fail the test
     * are written straight to their node files.
     */
    private static WriteResult writeEntries(final List<DataBlock> dataBlocks, final long minPoints,
            ByteArrayOutputStream available) throws IOException {
        DataOutputStream entries = new DataOutputStream(available);
        long offset = 0;
        int added = 0;
        for (DataBlock block : dataBlocks) {
            int bytes = block.getSize();
            bytesFlushed += bytes;
            StoredNode node = block.getNode();
            long recordCount = node.getPointCount();
            if (!node.getFile().exists() && recordCount <= minPoints) {
                entries.writeLong(node.getId());
                entries.writeInt((int) offset);
                entries.writeInt(bytes);
                offset += bytes;
                added++;
            } else {
                Chunk.writeToNode(node, null, block);
            }
        }
        return new WriteResult(offset, added);
    }

    public CompletableFuture<ScanResult> scanAsync() {
        // Runs scan on the default async executor; unlike prepareScan, it does not cache the
        // result.
        return CompletableFuture.supplyAsync(this::scan);
    }

    /**
     * An empty file list yields a result with null files and a null root, which prepareScan treats
     * as no input. The root is the input path's root for LOCATORS and PTS, the first source file's
     * root for E57, and null for the other formats.
     */
    private ScanResult scan() {
        InputFormat format = getFormat();
        List<InputFile> files = format.findFiles(this, getSettings());
        if (files.isEmpty()) {
            return new ScanResult(null, null);
        }
        java.nio.file.Path location = null;
        switch (format) {
        case LOCATORS:
        case PTS:
            location = getSettings().inputPath.getRoot();
            break;
        case E57:
            location = getSettings().sourceFiles.get(0).getFile().toPath().getRoot();
            break;
        case UNDEFINED:
        case FLAT_INDEX:
        case OCTREE_INDEX:
        case OCTREE_INDEX_NOTCONCAT:
            break;

        }
        return new ScanResult(files, location);
    }

    /**
     * Console entry point: prompts until the input path exists and the output path is missing or
     * an empty directory, fills defaults, applies the flags and runs the import, then waits for a
     * key press before exiting.
     */
    public static void main(String[] args) {
        double timeStartMillis = System.currentTimeMillis();
        ImageFactory.annotations.init();
        InputStreamReader irc = new InputStreamReader(System.in);
        BufferedReader in = new BufferedReader(irc);
        java.nio.file.Path inputFile = null;
        java.nio.file.Path output = null;
        while (inputFile == null) {
            System.out.println(TEXT[1]);
            String path = "";
            try {
                path = in.readLine();
                inputFile = Paths.get(path);
                if (!inputFile.toFile().exists()) {
                    System.out.println(TEXT[66]);
                    inputFile = null;
                }
            } catch (InvalidPathException e) {
                System.out.println(TEXT[2]);
                inputFile = null;
            } catch (IOException e1) {
                Log.logger.debug(Log.stackTrace(e1));
            }
        }
        while (output == null) {
            System.out.println(TEXT[97]);
            String outputPath = "";
            try {
                output = Paths.get(in.readLine());
                if (output.toFile().exists()) {
                    // An existing output directory is accepted only when it is empty.
                    if (output.toFile().listFiles().length > 0) {
                        System.out.println(TEXT[20]);
                        output = null;
                    }
                }
            } catch (InvalidPathException e) {
                System.out.println(TEXT[36]);
                output = null;
            } catch (IOException e1) {
                Log.logger.debug(Log.stackTrace(e1));
            }
        }
        ImportSettings settings = new ImportSettings();
        settings.sourceFiles = null;
        settings.outputDir = output;
        settings.label = "";
        settings.inputPath = inputFile;
        settings.origin = new Point2d(0, 0);
        settings.setDepth(50);
        settings.threshold = 0;
        settings.samplingMode = SamplingMode.DEFAULT;
        settings.filter = Filters.octreeFilterPointQuality;
        settings.spacing = 0.003f;
        settings.minSpacing = 0.001f;
        settings.levels = 4;
        settings.minLevel = 2;
        settings.step = 1;
        settings.compress = true;
        settings.minNodePoints = 200;
        settings.maxNodePoints = 200;
        settings.lodEnabled = true;
        // Leaves two processors free by default; prepareScan applies this cap.
        settings.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        settings.pointFilter = point -> point.getIndex() != -1;
        settings.format = InputFormat.LOCATORS;
        settings.startDate = new Date();
        parseArgs(settings, args);
        // The clamp follows argument parsing, so lowering maxNodePoints with a flag also lowers
        // minNodePoints; a value of 150 makes both 150.
        settings.minNodePoints = Math.min(settings.minNodePoints, settings.maxNodePoints);
        CloudProcessor cloudProcessor = new CloudProcessor(settings);
        ProgressListener running = new ProgressListener() {};
        Runnable runnable = () -> {};
        // A no-op task runs every 100 ms after a 10-second delay and is cancelled once the import
        // completes.
        ScheduledFuture<?> future = Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(runnable, 10000, 100, TimeUnit.MILLISECONDS);
        final CountDownLatch thread = new CountDownLatch(1);
        // The latch is released whether the future completes normally or with an error.
        cloudProcessor.processAsync(running, System.out::println).whenComplete(
                (result, error) -> {thread.countDown(); });
        try {
            thread.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String elapsed = DateFormats.elapsedSince(Log.startTime);
        future.cancel(false);
        System.out.println(TEXT[79]);
        Log.logger.info(TEXT[70] + elapsed);
        System.out.printf(TEXT[71]);
        try {
            in.read();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        System.exit(0);
    }

    /**
     * Dispatches on the argument's hash code and then confirms with equals, so an argument that
     * only shares a hash falls through unchanged. Flags that take a value consume the next
     * argument; when it does not parse, a message is printed, the setting is kept and that
     * argument is still skipped. Toggle flags flip their setting each time they appear, so giving
     * one twice restores the default.
     */
    private static void parseArgs(ImportSettings settings,
            String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch (arg.hashCode()) {
            case 1494:
                if (arg.equals(TEXT[50])) {
                    try {
                        settings.setDepth(Integer.parseInt(args[++i]));
                    } catch (NumberFormatException e) {
                        System.out.println(TEXT[91] + args[i]);
                    }
                }
                break;
            case 1495:
                if (arg.equals(TEXT[53])) {
                    settings.compress = !settings.compress;
                }
                break;
            case 1498:
                if (arg.equals(TEXT[93])) {
                    try {
                        settings.maxNodePoints = Integer.parseInt(args[++i]);
                    } catch (NumberFormatException e) {
                        System.out.println(TEXT[55] + args[i]);
                    }
                }
                break;
            case 1503:
                if (arg.equals(TEXT[88])) {
                    try {
                        settings.spacing = Float.parseFloat(args[++i]);
                    } catch (NumberFormatException e) {
                        System.out.println(TEXT[43] + args[i]);
                    }
                }
                break;
            case 1510:
                if (arg.equals(TEXT[58])) {
                    settings.lodEnabled = !settings.lodEnabled;
                }
                break;
            default:
                break;
            }
        }
    }
}
