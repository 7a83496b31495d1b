package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DrawableTest {

    @Test
    void checkedAndUncheckedSetTheCheckMark() {
        Drawable item = new ActionMenuItem("Grid", true, null, null);

        item.checked();
        assertTrue(item.isChecked());

        item.unchecked();
        assertFalse(item.isChecked());
    }
}
