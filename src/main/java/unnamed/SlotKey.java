package unnamed;

/** The axes of a frame, in their default order; a key's ordinal is its slot in a {@link SlotBank}. */
public enum SlotKey {
    X,
    Y,
    Z
}
