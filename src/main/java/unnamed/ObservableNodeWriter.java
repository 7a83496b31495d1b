package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes the binary data of scene nodes to a stream and counts the nodes written. */
public class ObservableNodeWriter {

    private final DataOutputStream output;
    private int nodeCount;

    public ObservableNodeWriter(OutputStream out) {
        this.output = out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
    }

    /** The stream a node writes its data to. */
    public DataOutputStream getOutput() {
        return output;
    }

    /** Counts one more node written. */
    public void nodeWritten() {
        nodeCount++;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public void flush() throws IOException {
        output.flush();
    }
}
