package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

class OwnerActionTest {

    @Test
    void choosingTheActionRunsTheOwnersCommand() {
        AtomicInteger runs = new AtomicInteger();
        OwnerAction action = new OwnerAction(runs::incrementAndGet, "Run");

        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Run"));

        assertEquals(1, runs.get());
        assertEquals("Run", action.getValue(Action.NAME));
    }
}
