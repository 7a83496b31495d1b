package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SaveActionListenerTest {

    /** A record whose editor describes it. */
    static class Record implements SavePanel.EditorSource {
        final Description description = new Description() { };

        @Override
        public Description getEditor() {
            return description;
        }
    }

    /** A store that lists what was registered. */
    static class Registered implements SavePanel.Store {
        final List<Object[]> added = new ArrayList<>();

        @Override
        public SavePanel.ItemRegistry getRegistry() {
            return (item, target) -> added.add(new Object[] { item, target });
        }
    }

    @Test
    void saveRegistersTheEditedItemWithTheRecord() {
        Record record = new Record();
        Item item = new Item();
        RecordFactory.register(record.getEditor(), item);
        Registered store = new Registered();
        SavePanel panel = new SavePanel(new Object(), "Save", store, record);

        new SaveActionListener(panel).actionPerformed(null);

        assertEquals(1, store.added.size());
        assertSame(item, store.added.get(0)[0]);
        assertSame(record, store.added.get(0)[1]);
    }

    @Test
    void commitRegistersTheEditedItemWithTheOwnerWhenThereIsNoRecord() {
        Record owner = new Record();
        Item item = new Item();
        RecordFactory.register(owner.getEditor(), item);
        Registered store = new Registered();
        SavePanel panel = new SavePanel(owner, "Commit", store, null);

        new CommitActionListener(panel).actionPerformed(null);

        assertSame(item, store.added.get(0)[0]);
        assertSame(owner, store.added.get(0)[1]);
    }
}
