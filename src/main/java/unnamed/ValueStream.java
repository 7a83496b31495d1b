package unnamed;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

/** A known number of values read one after the other from a buffer. */
public class ValueStream {

    private final Supplier<Number> source;
    private final int count;
    private int read;

    public ValueStream(Supplier<Number> source, int count) {
        this.source = source;
        this.count = count;
    }

    /** The number of values the stream holds. */
    public int size() {
        return count;
    }

    public boolean hasNext() {
        return read < count;
    }

    public Number next() {
        if (!hasNext()) {
            throw new NoSuchElementException("value " + read + " of " + count);
        }
        read++;
        return readValue();
    }

    /** Reads the next value from the source. */
    protected Number readValue() {
        return source.get();
    }
}
