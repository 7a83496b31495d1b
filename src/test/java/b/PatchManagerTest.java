package b;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import unnamed.ProgressReceiver;

class PatchManagerTest {

    @Test
    void cancelStaysWhenAnotherTaskOpens() {
        PatchManager manager = PatchManager.instance();
        ProgressReceiver first = manager.open("first");
        ProgressReceiver second = null;
        try {
            manager.cancelTask();
            second = manager.open("second");
            assertTrue(manager.isCancelled());
        } finally {
            if (second != null) {
                second.end();
            }
            first.end();
            manager.refresh();
        }
    }
}
