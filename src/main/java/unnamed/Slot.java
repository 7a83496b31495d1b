package unnamed;

/** A slot of a {@link SlotBank}: the place of one axis of a frame. */
public class Slot {

    private final SlotKey key;

    public Slot(SlotKey key) {
        this.key = key;
    }

    /** The axis this slot stands for. */
    public SlotKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
