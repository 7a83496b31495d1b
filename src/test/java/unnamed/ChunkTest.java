package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChunkTest {

    @TempDir
    Path tmp;

    ExecutorService reader;

    /** An octree over the cube 0..8 whose nodes keep {@code capacity} points, writing into the temp folder. */
    Octree tree(int capacity) {
        ImportSettings settings = new ImportSettings();
        settings.outputDir = tmp;
        settings.maxNodePoints = capacity;
        settings.setDepth(4);
        Options bounds = new Options();
        bounds.add(0, 0, 0);
        bounds.add(8, 8, 8);
        return new Octree(bounds, settings);
    }

    static Chunk chunk(int points) {
        return new Chunk("", ByteBuffer.allocate(points * 12), points);
    }

    /** Reads the files with one index thread from a pool of two chunks of three points; returns the chunks read. */
    Queue<Chunk> read(Octree tree, Chunk first, Path... files) throws Exception {
        ArrayList<Chunk> pool = new ArrayList<>(List.of(first, chunk(3)));
        Queue<Chunk> pending = new ConcurrentLinkedQueue<>();
        IndexWorker worker = new IndexWorker(reader, 3, pending, pool, new ImportSettings(), tree.getRoot());
        ArrayDeque<InputFile> inputs = new ArrayDeque<>();
        for (Path file : files) {
            inputs.add(new InputFile(file));
        }
        worker.start(inputs, 4, 2, 1).get(10, TimeUnit.SECONDS);
        return pending;
    }

    @BeforeEach
    void startReader() {
        reader = Executors.newSingleThreadExecutor();
    }

    @AfterEach
    void stop() {
        reader.shutdownNow();
    }

    @Test
    void importedPointsAreChunkedAndEachGetsItsNode() throws Exception {
        Path file = tmp.resolve("scan.xyz");
        Files.writeString(file, "x y z\n0 0 0\n1 1 1\n7 7 7\n2,2,2\n");
        Octree tree = tree(2);
        Chunk used = chunk(3);
        used.add(b -> b.putFloat(5).putFloat(5).putFloat(5));
        used.readFailed = true;

        List<Chunk> chunks = new ArrayList<>(read(tree, used, file));

        assertEquals(2, chunks.size());
        assertSame(used, chunks.get(0));
        assertEquals(3, chunks.get(0).size());
        assertEquals(1, chunks.get(1).size());
        assertEquals(file.toString(), chunks.get(0).path);
        assertFalse(chunks.get(0).readFailed);
        StoredNode root = tree.getRoot();
        assertEquals(2, root.getPointCount());
        Map<String, Long> children = new HashMap<>();
        for (StoredNode child : root.getChildren()) {
            children.put(child.getName(), child.getPointCount());
        }
        assertEquals(Map.of("r0", 1L, "r7", 1L), children);
    }

    @Test
    void pointsOfNodesWithAFileAreWrittenThereAndTheOthersWait() throws Exception {
        Octree tree = tree(1);
        Chunk chunk = chunk(3);
        chunk.add(b -> b.putFloat(1).putFloat(2).putFloat(3));
        chunk.add(b -> b.putFloat(7).putFloat(7).putFloat(7));
        chunk.add(b -> b.putFloat(6).putFloat(6).putFloat(6));
        chunk.index(tree);
        Path rootFile = tree.getRoot().getFile().toPath();
        Files.createDirectories(rootFile.getParent());
        Files.write(rootFile, new byte[0]);
        Map<StoredNode, DataBlock> waiting = new HashMap<>();

        int buffered = chunk.bufferInto(waiting, new byte[36]);

        assertEquals(24, buffered);
        assertEquals(12, chunk.getWrittenBytes());
        ByteBuffer written = ByteBuffer.wrap(Files.readAllBytes(rootFile));
        assertEquals(12, written.capacity());
        assertEquals(1f, written.getFloat(0));
        assertEquals(3f, written.getFloat(8));
        assertEquals(2, waiting.size());
        for (DataBlock block : waiting.values()) {
            assertEquals(12, block.getSize());
        }
    }

    @Test
    void anUnreadableFileLeavesAnEmptyChunkMarkedFailed() throws Exception {
        Octree tree = tree(2);

        Queue<Chunk> chunks = read(tree, chunk(3), tmp.resolve("missing.xyz"));

        assertEquals(1, chunks.size());
        assertTrue(chunks.peek().readFailed);
        assertEquals(0, chunks.peek().size());
        assertEquals(0, tree.getRoot().getPointCount());
    }
}
