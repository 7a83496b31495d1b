package unnamed;

/** How an item is added to a document: sketched, lying in a plane, or a secondary item. */
public class ItemFlags {
    public final boolean sketched;
    public final boolean inPlane;
    public final boolean secondary;

    public ItemFlags(boolean sketched, boolean inPlane, boolean secondary) {
        this.sketched = sketched;
        this.inPlane = inPlane;
        this.secondary = secondary;
    }

    /** Gives an added span the flags. */
    public void applyTo(Item item) {
        if (item instanceof Span) {
            Span span = (Span) item;
            span.setSketched(sketched);
            span.setInPlane(inPlane);
            span.setSecondary(secondary);
        }
    }
}
