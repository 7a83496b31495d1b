package unnamed;

import java.util.EventObject;

/** Tells an {@link EditListener} that an edited item changed, and how. */
public class ItemChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final EditorApp type;
    private final Item item;

    public ItemChangeEvent(Object source, EditorApp type, Item item) {
        super(source);
        this.type = type;
        this.item = item;
    }

    public EditorApp getType() {
        return type;
    }

    /** The item that changed. */
    public Item getItem() {
        return item;
    }
}
