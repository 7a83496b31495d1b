package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ActionFactoryTest {

    @Test
    void createdEntryRunsItsActionAndKeepsItsState() {
        AtomicInteger runs = new AtomicInteger();
        ActionMenuItem item = ActionFactory.create(new Messages(null, "Open"), (ImageIcon) null, true, false,
                runs::incrementAndGet);

        item.getAction().run();

        assertEquals(1, runs.get());
        assertEquals("Open", item.getTitle());
        assertTrue(item.isSelected());
        assertFalse(item.isChecked());
    }

    @Test
    void missingIconNameGivesAnEntryWithoutIcon() {
        ActionMenuItem item = ActionFactory.create("Save", "", false, true, () -> { });

        assertEquals(null, item.getIcon());
        assertTrue(item.isChecked());
    }

    @Test
    void defaultActionsEndWithASeparator() {
        List<Drawable> items = new ArrayList<>();
        items.add(ActionFactory.create("Save", (ImageIcon) null, false, true, () -> { }));

        List<Drawable> result = ActionFactory.addDefaultAction(items);

        assertEquals(2, result.size());
        assertTrue(result.get(1) instanceof SeparatorItem);
    }
}
