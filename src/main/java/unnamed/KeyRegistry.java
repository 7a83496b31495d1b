package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the key bindings registered in this session. */
public final class KeyRegistry {
    private static final AtomicInteger counter = new AtomicInteger();

    private KeyRegistry() {
    }

    public static int getCounter() {
        return counter.get();
    }
}
