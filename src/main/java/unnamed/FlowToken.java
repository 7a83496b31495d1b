package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** A counter shared by the import dialogs (how many imports ran in this session). */
public final class FlowToken {
    private static final AtomicInteger counter = new AtomicInteger();

    private FlowToken() {
    }

    public static int getCounter() {
        return counter.get();
    }

    public static void setCounter(int value) {
        counter.set(value);
    }
}
