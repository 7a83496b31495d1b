package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A buffered input stream over a file that can be moved to any byte offset with {@link #seek(long)}.
 */
public class SeekableStream extends InputStream {

    private final RandomAccessFile file;
    private final byte[] buffer;
    private int position;
    private int limit;

    public SeekableStream(File file, int bufferSize) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, "r");
        this.buffer = new byte[Math.max(1, bufferSize)];
    }

    /** Moves to the offset from the start of the file; the buffered bytes are dropped. */
    public void seek(long offset) throws IOException {
        file.seek(offset);
        position = 0;
        limit = 0;
    }

    private boolean fill() throws IOException {
        if (position < limit) {
            return true;
        }
        limit = file.read(buffer, 0, buffer.length);
        position = 0;
        if (limit <= 0) {
            limit = 0;
            return false;
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        return fill() ? buffer[position++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        int n = Math.min(len, limit - position);
        System.arraycopy(buffer, position, b, off, n);
        position += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
