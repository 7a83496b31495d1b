package unnamed;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes shapes in the binary project format: the shapes write their fields to its data stream in turn. */
public class OutputWriter implements Closeable {

    private final DataOutputStream stream;

    public OutputWriter(OutputStream out) {
        this.stream = out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
    }

    public DataOutputStream getStream() {
        return stream;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
