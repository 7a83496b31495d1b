package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import geometry.Marker;

public class Chunk {
	public String name;
	public OrthonormalFrame frame;
	public List<SamplePoint> points;
	public List<Integer> pointIndices;
	public List<Marker> samples;
	public Intersector result;

	// a chunk of a point cloud import: the points read from a file, each given the octree node that takes it

	/** The input file the points were read from. */
	public String path = "";
	/** Reading the file failed (the chunk holds what was read before). */
	public boolean readFailed;
	/** Some points could not be given a node (they are not written). */
	public boolean indexFailed;
	private ByteBuffer buffer;
	private int capacity;
	private int pointSize;
	private int count;
	private StoredNode[] nodes;
	private int writtenBytes;

	public Chunk() {
	}

	/** An import chunk of {@code capacity} points in {@code buffer}; the chunk is named after its file. */
	public Chunk(String path, ByteBuffer buffer, int capacity) {
		this.path = path;
		this.buffer = buffer;
		this.capacity = capacity;
		this.pointSize = capacity > 0 ? buffer.capacity() / capacity : 0;
		this.nodes = new StoredNode[capacity];
	}

	/** Empties the chunk for the next file. */
	public void reset() {
		path = "";
		readFailed = false;
		indexFailed = false;
		count = 0;
		writtenBytes = 0;
		if (buffer != null) {
			buffer.clear();
		}
		if (nodes != null) {
			Arrays.fill(nodes, null);
		}
	}

	public int size() {
		return count;
	}

	public boolean isFull() {
		return count >= capacity;
	}

	/** Adds a point: its {@code pointSize} bytes, written by {@code writer}. */
	public void add(Consumer<ByteBuffer> writer) {
		int start = count * pointSize;
		buffer.position(start);
		writer.accept(buffer);
		buffer.position(start + pointSize);
		nodes[count++] = null;
	}

	/** Gives each point (x, y, z: its first three floats) the node of the tree that takes it. */
	public void index(Octree tree) {
		for (int i = 0; i < count; i++) {
			int at = i * pointSize;
			try {
				nodes[i] = tree.add(buffer.getFloat(at), buffer.getFloat(at + 4), buffer.getFloat(at + 8));
			} catch (RuntimeException e) {
				nodes[i] = null;
				indexFailed = true;
			}
		}
	}

	/** The bytes of the points held. */
	public int getTotalBytes() {
		return count * pointSize;
	}

	/** The bytes {@link #bufferInto} wrote straight to node files. */
	public int getWrittenBytes() {
		return writtenBytes;
	}

	/**
	 * Hands the points to their nodes: a node that has a file of its own gets them appended to it at once, the others
	 * collect them in their waiting block. Points with no node are dropped. {@code scratch} must hold the chunk's bytes.
	 * Returns the bytes added to waiting blocks.
	 */
	public int bufferInto(Map<StoredNode, DataBlock> waiting, byte[] scratch) throws IOException {
		ByteBuffer view = buffer.duplicate();
		view.position(0);
		view.get(scratch, 0, getTotalBytes());
		int buffered = 0;
		writtenBytes = 0;
		Map<StoredNode, DataBlock> direct = new LinkedHashMap<>();
		// whether a node has its own file, looked up once per node rather than once per point
		Map<StoredNode, Boolean> hasFile = new HashMap<>();
		for (int i = 0; i < count; i++) {
			StoredNode node = nodes[i];
			if (node == null) {
				continue;
			}
			boolean toFile = hasFile.computeIfAbsent(node, n -> n.getFile().exists());
			(toFile ? direct : waiting).computeIfAbsent(node, DataBlock::new).append(scratch, i * pointSize, pointSize);
			if (!toFile) {
				buffered += pointSize;
			}
		}
		for (DataBlock block : direct.values()) {
			writeToNode(block.getNode(), null, block);
			writtenBytes += block.getSize();
		}
		return buffered;
	}

	/** Appends the block's points to the node's own file (made when missing); {@code progress}, if any, hears the bytes. */
	public static void writeToNode(StoredNode node, LongConsumer progress, DataBlock block) throws IOException {
		synchronized (node) {
			Files.createDirectories(node.getFile().getAbsoluteFile().getParentFile().toPath());
			try (OutputStream out = new FileOutputStream(node.getFile(), true)) {
				block.writeTo(out);
			}
		}
		if (progress != null) {
			progress.accept(block.getSize());
		}
	}
}
