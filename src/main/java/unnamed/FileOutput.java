package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes over the part of a file that starts at {@code position}; on close the file ends after the bytes written.
 * {@code limit} is the end of the part being replaced (the old length of that part is {@code limit - position}).
 */
public class FileOutput extends OutputStream {

    private final RandomAccessFile file;
    private final long position;
    private final long limit;
    private long written;

    public FileOutput(File file, long position, long limit) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.position = position;
        this.limit = limit;
        this.file.seek(position);
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
        written++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
        written += len;
    }

    @Override
    public void close() throws IOException {
        try {
            file.setLength(position + written);
        }
        finally {
            file.close();
        }
    }
}
