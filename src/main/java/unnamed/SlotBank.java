/*
 * Holds a fixed array of Slot objects from OrthonormalFrame.createSlots, which can be addressed by
 * int index or by SlotKey ordinal.
 */
package unnamed;

import java.util.Arrays;

public class SlotBank {

    protected Slot[] slots = OrthonormalFrame.createSlots();

    public Slot[] getSlots() {
        return slots;
    }

    public Slot getSlot(int tag) {
        return slots[tag];
    }

    public Slot getSlot(SlotKey key) {
        return slots[key.ordinal()];
    }

    public int swapSlot(SlotKey key, Slot slot) {
        return swapSlot(key.ordinal(), slot);
    }

    /**
     * Puts slot at pos and moves the previous occupant to slot's old index, which is returned. If
     * slot is absent, indexOf gives -1 and writing slots[-1] throws after slots[pos] has already
     * been replaced.
     */
    public int swapSlot(int pos, Slot slot) {
        int cur = Arrays.asList(slots).indexOf(slot);
        Slot tmp = slots[pos];
        slots[pos] = slot;
        slots[cur] = tmp;
        return cur;
    }
}
