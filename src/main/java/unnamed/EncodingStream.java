package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/** The data stream a record is encoded into, in memory, before the whole record is copied to its file. */
public class EncodingStream extends DataOutputStream {

    public EncodingStream(ByteArrayOutputStream buffer) {
        super(buffer);
    }
}
