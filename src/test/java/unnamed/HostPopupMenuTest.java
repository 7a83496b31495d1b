package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class HostPopupMenuTest {

    @Test
    void closingThePopupForgetsItAndRefreshesTheTarget() {
        AtomicInteger refreshed = new AtomicInteger();
        PopupHost host = new PopupHost(refreshed::incrementAndGet);
        HostPopupMenu popup = host.createPopup();

        popup.setVisible(false);

        assertNull(host.popup);
        assertEquals(1, refreshed.get());
    }

    @Test
    void closingAnOlderPopupLeavesTheHostAlone() {
        AtomicInteger refreshed = new AtomicInteger();
        PopupHost host = new PopupHost(refreshed::incrementAndGet);
        HostPopupMenu old = host.createPopup();
        HostPopupMenu current = host.createPopup();

        old.setVisible(false);

        assertEquals(current, host.popup);
        assertEquals(0, refreshed.get());
    }
}
