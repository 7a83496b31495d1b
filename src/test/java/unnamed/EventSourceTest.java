package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventSourceTest {

    /** A source holding a fixed list of items. */
    static class Items implements EventSource {
        final List<Item> items = new ArrayList<>();

        @Override
        public Item[] getItems() {
            return items.toArray(new Item[0]);
        }

        @Override
        public void addItem(Item item, PropertyMap propertyMap) {
            items.add(item);
        }
    }

    @Test
    void filteredListenerHearsOnlyItsKind() {
        Items source = new Items();
        List<String> heard = new ArrayList<>();
        source.addFilteredListener(EventKind.ITEM_ADDED, () -> heard.add("added"));
        source.addFilteredListener(EventKind.ANYTHING, () -> heard.add("any"));

        source.notifyListeners(EventKind.ITEM_ADDED);
        source.notifyListeners(EventKind.CHANGED);

        assertEquals(List.of("added", "any", "any"), heard);
        source.removeAllListeners();
    }

    @Test
    void consumedEventGoesNoFurther() {
        Items source = new Items();
        List<String> heard = new ArrayList<>();
        source.addListener(event -> {
            heard.add("first");
            event.consume();
        });
        source.addListener(event -> heard.add("second"));

        source.notifyListeners(EventKind.CHANGED);

        assertEquals(List.of("first"), heard);
        source.removeAllListeners();
    }

    @Test
    void removedListenerHearsNothing() {
        Items source = new Items();
        List<String> heard = new ArrayList<>();
        Listener listener = event -> heard.add("heard");
        source.addListener(listener);
        source.removeListener(listener);

        source.notifyListeners(EventKind.CHANGED);

        assertTrue(heard.isEmpty());
    }

    @Test
    void containsItemComparesIdentity() {
        Items source = new Items();
        Item item = new Item();
        source.addItem(item, null);

        assertTrue(source.containsItem(item, null));
        assertFalse(source.containsItem(new Item(), null));
    }
}
