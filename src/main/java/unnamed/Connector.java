package unnamed;

/** A joint between a fitted span and the item it meets; the fit records it in its {@link FitResult}. */
public class Connector {
    private final Item item;
    private final int end;

    public Connector(Item item, int end) {
        this.item = item;
        this.end = end;
    }

    /** The item the span meets. */
    public Item getItem() {
        return item;
    }

    /** The end (0 or 1) of the span at the joint. */
    public int getEnd() {
        return end;
    }
}
