package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Writes numbers and strings in the binary model format (big-endian, strings as modified UTF-8). */
public class ByteWriter extends DataOutputStream {

    public ByteWriter(OutputStream out) {
        super(out);
    }
}
