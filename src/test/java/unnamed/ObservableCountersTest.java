package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ObservableCountersTest {

    @Test
    void newRevisionNotifiesTheObserver() {
        AtomicInteger notified = new AtomicInteger();
        ObservableCounters counters = new ObservableCounters((o, arg) -> notified.incrementAndGet());

        counters.setRevision(7L);

        assertEquals(7L, counters.getRevision());
        assertEquals(1, notified.get());
    }

    @Test
    void totalsAddUp() {
        ObservableCounters counters = new ObservableCounters(null);

        counters.addTotals(10L, 3L);
        counters.addTotals(5L, 4L);

        assertEquals(15L, counters.getPrimaryTotal());
        assertEquals(7L, counters.getSecondaryTotal());
    }
}
