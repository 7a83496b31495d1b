package unnamed;

import java.util.List;

/** The map entries of a document's menu. */
public class MapMenus {

    private MapMenus() {
    }

    /** Adds the entry that shows or hides the document in the map, titled after its current state. */
    public static void add(final OpenDocument document, List<Drawable> items) {
        if (document == null || items == null) {
            return;
        }
        items.add(new ToggleItem(new Messages("map.hide"), new Messages("map.show"))
                .setConsumer(drawn -> document.setProperty(Named.DRAWN_IN_MAP, drawn, true))
                .setSupplier(() -> document.getProperty(Named.DRAWN_IN_MAP)));
    }
}
