package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the point records of a {@link RecordSet} from its E57 data packets in order. Each packet carries one
 * bytestream per field; the values of a field are bit-packed in its stream (floats as little-endian IEEE numbers)
 * and may run on from one packet to the next. The file is closed when the last record was read.
 */
class RecordReader {

    private static final int DATA_PACKET = 1;

    private final File file;
    private final RecordSet range;
    private final FileHeader.Layout layout;
    private final List<RecordSet.Field> fields;
    private final BitQueue[] streams;
    private RandomAccessFile raf;
    private long packetOffset;
    private boolean dataEnd;
    /** Number of records read so far. */
    long readCount;

    RecordReader(File file, RecordSet range, FileHeader.Layout layout) {
        this.file = file;
        this.range = range;
        this.layout = layout;
        this.fields = range.fields;
        this.streams = new BitQueue[fields.size()];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = new BitQueue();
        }
        this.packetOffset = range.dataOffset;
        this.dataEnd = range.dataOffset < 0;
    }

    boolean hasNext() {
        return readCount < range.recordCount;
    }

    /** The next record. */
    PointRecord next() throws IOException {
        if (!hasNext()) {
            throw new IOException("all " + range.recordCount + " records were read");
        }
        fill();
        PointRecord record = new PointRecord();
        for (int f = 0; f < streams.length; f++) {
            RecordSet.Field field = fields.get(f);
            record.put(field.name, field.decode(streams[f].take(field.bits)));
        }
        advance(1);
        return record;
    }

    /** The next records, at most {@code count} (fewer at the end of the set). */
    PointBatch nextBatch(int count) throws IOException {
        int size = (int) Math.min(Math.max(count, 0), range.recordCount - readCount);
        PointBatch batch = new PointBatch(size);
        for (int i = 0; i < size; i++) {
            fill();
            for (int f = 0; f < streams.length; f++) {
                RecordSet.Field field = fields.get(f);
                batch.set(i, field.name, field.decode(streams[f].take(field.bits)));
            }
            advance(1);
        }
        return batch;
    }

    private void advance(long records) throws IOException {
        readCount += records;
        if (!hasNext()) {
            close();
        }
    }

    /** Reads packets until every field has a value for the next record. */
    private void fill() throws IOException {
        while (!ready()) {
            if (dataEnd) {
                close();
                throw new IOException("data packets end after " + readCount + " of " + range.recordCount + " records");
            }
            readPacket();
        }
    }

    private boolean ready() {
        for (int f = 0; f < streams.length; f++) {
            if (!streams[f].has(fields.get(f).bits)) {
                return false;
            }
        }
        return true;
    }

    private void readPacket() throws IOException {
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
        }
        if (layout.toPhysical(packetOffset) >= raf.length()) {
            dataEnd = true;
            return;
        }
        byte[] head = new byte[6];
        layout.read(raf, packetOffset, head, 0, 4);
        int type = head[0] & 0xFF;
        int length = ScanFileIO.uint16(head, 2) + 1;
        if (type == DATA_PACKET) {
            byte[] packet = new byte[length];
            layout.read(raf, packetOffset, packet, 0, length);
            int count = ScanFileIO.uint16(packet, 4);
            if (count != streams.length) {
                close();
                throw new IOException("packet has " + count + " bytestreams, the prototype " + streams.length);
            }
            int at = 6 + 2 * count;
            for (int s = 0; s < count; s++) {
                int bytes = ScanFileIO.uint16(packet, 6 + 2 * s);
                if (at + bytes > length) {
                    close();
                    throw new IOException("bytestream runs past its packet");
                }
                streams[s].append(packet, at, bytes);
                at += bytes;
            }
        }
        packetOffset += length;
    }

    private void close() throws IOException {
        dataEnd = true;
        if (raf != null) {
            raf.close();
            raf = null;
        }
    }

    /** The unread bits of one bytestream, taken lowest bit first. */
    static final class BitQueue {
        private byte[] data = new byte[0];
        private int length;
        private long bitPos;

        void append(byte[] src, int offset, int count) {
            int consumed = (int) (bitPos >>> 3);
            if (consumed > 0) {
                System.arraycopy(data, consumed, data, 0, length - consumed);
                length -= consumed;
                bitPos -= (long) consumed << 3;
            }
            if (length + count > data.length) {
                data = Arrays.copyOf(data, Math.max(length + count, data.length * 2));
            }
            System.arraycopy(src, offset, data, length, count);
            length += count;
        }

        boolean has(int bits) {
            return (long) length * 8 - bitPos >= bits;
        }

        long take(int bits) {
            long value = 0;
            int got = 0;
            while (got < bits) {
                int index = (int) (bitPos >>> 3);
                int shift = (int) (bitPos & 7);
                int n = Math.min(8 - shift, bits - got);
                long part = ((data[index] & 0xFF) >>> shift) & ((1 << n) - 1);
                value |= part << got;
                got += n;
                bitPos += n;
            }
            return value;
        }
    }
}
