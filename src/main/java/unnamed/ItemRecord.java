package unnamed;

import java.io.Serializable;

/** The stored form of an item that a scan's model files hold (registered as record type 3431 by the scan window). */
final class ItemRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    final long id;
    final String name;
    final int typeId;

    ItemRecord(Item item) {
        this.id = item.getId();
        this.name = item.getName();
        this.typeId = item.getTypeId();
    }
}
