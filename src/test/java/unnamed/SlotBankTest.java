package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SlotBankTest {

    @Test
    void startsWithOneSlotPerAxisInOrder() {
        SlotBank bank = new SlotBank();

        assertEquals(3, bank.getSlots().length);
        assertEquals(SlotKey.Y, bank.getSlot(SlotKey.Y).getKey());
    }

    @Test
    void swappingPutsTheSlotInPlaceAndReturnsItsOldPosition() {
        SlotBank bank = new SlotBank();
        Slot z = bank.getSlot(SlotKey.Z);
        Slot x = bank.getSlot(SlotKey.X);

        int old = bank.swapSlot(SlotKey.X, z);

        assertEquals(2, old);
        assertEquals(z, bank.getSlot(0));
        assertEquals(x, bank.getSlot(2));
    }
}
