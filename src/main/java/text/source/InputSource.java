package text.source;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of text that exposes an input stream (a resource, a file, bytes in memory).
 */
@FunctionalInterface
public interface InputSource {

    /** Opens a new stream over the source; the caller closes it. */
    InputStream openStream() throws IOException;
}
