package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Point data of one octree node waiting to be written; blocks sort largest first, so the largest are written first. */
class DataBlock implements Comparable<DataBlock> {
    private final StoredNode node;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    DataBlock(StoredNode node) {
        this.node = node;
    }

    StoredNode getNode() {
        return node;
    }

    /** Adds {@code length} bytes of points. */
    void append(byte[] bytes, int offset, int length) {
        data.write(bytes, offset, length);
    }

    int getSize() {
        return data.size();
    }

    void writeTo(OutputStream out) throws IOException {
        data.writeTo(out);
    }

    @Override
    public int compareTo(DataBlock other) {
        return Integer.compare(other.getSize(), getSize());
    }
}
