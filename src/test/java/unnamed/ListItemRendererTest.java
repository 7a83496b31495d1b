package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class ListItemRendererTest {

    @Test
    void selectedItemIsHighlighted() {
        DropdownItem item = new DropdownItem("one", false);
        DropdownBox box = new DropdownBox(item);
        JList<Object> list = new JList<>();

        Component c = new ListItemRenderer(box).getListCellRendererComponent(list, item, 0, true, false);

        assertSame(item, c);
        assertEquals(list.getSelectionBackground(), item.getBackground());
        assertEquals(list.getSelectionForeground(), item.getForeground());
    }

    @Test
    void disabledItemIsNotHighlighted() {
        DropdownItem item = new DropdownItem("off", true);
        DropdownBox box = new DropdownBox(item);
        JList<Object> list = new JList<>();

        new ListItemRenderer(box).getListCellRendererComponent(list, item, 0, true, false);

        assertEquals(list.getBackground(), item.getBackground());
        assertEquals(list.getForeground(), item.getForeground());
    }

    @Test
    void boxPaintsItsEntriesWithTheRendererAndSkipsDisabledOnes() {
        DropdownItem on = new DropdownItem("on", false);
        DropdownItem off = new DropdownItem("off", true);
        DropdownBox box = new DropdownBox(on, off);

        box.setSelectedItem(off);

        assertEquals(ListItemRenderer.class, box.getRenderer().getClass());
        assertSame(on, box.getSelectedItem());
    }
}
