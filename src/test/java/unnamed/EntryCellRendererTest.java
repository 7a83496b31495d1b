package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

class EntryCellRendererTest {

    private static JointObject node(String name, Color color) {
        JointObject node = new JointObject(null);
        node.setName(name);
        node.setColor(color);
        return node;
    }

    private static JTextField field(EntryCellRenderer renderer) {
        return (JTextField) renderer.getComponent(0);
    }

    @Test
    void showsTheTextOfTheNodeInTheCell() {
        EntryCellRenderer renderer = new EntryCellRenderer(null, false);

        Object cell = renderer.getListCellRendererComponent(new JList<>(), node("Pump 1", Color.RED), 0, false, false);

        assertSame(renderer, cell);
        assertEquals("Pump 1", field(renderer).getText());
    }

    @Test
    void framesTheCellInTheNodeColourWiderWhenSelected() {
        EntryCellRenderer renderer = new EntryCellRenderer(null, true);
        JList<Object> list = new JList<>();

        renderer.getListCellRendererComponent(list, node("Valve", Color.BLUE), 0, true, false);
        MatteBorder selected = (MatteBorder) field(renderer).getBorder();
        renderer.getListCellRendererComponent(list, node("Valve", Color.BLUE), 0, false, false);
        MatteBorder plain = (MatteBorder) field(renderer).getBorder();

        assertEquals(Color.BLUE, selected.getMatteColor());
        assertEquals(new Insets(2, 10, 2, 10), selected.getBorderInsets());
        assertEquals(new Insets(2, 2, 2, 2), plain.getBorderInsets());
    }

    @Test
    void leavesTheCellAsItIsForOtherValues() {
        EntryCellRenderer renderer = new EntryCellRenderer(null, true);
        JList<Object> list = new JList<>();
        renderer.getListCellRendererComponent(list, node("Tank", Color.GREEN), 0, false, false);

        renderer.getListCellRendererComponent(list, "not a node", 1, true, false);

        assertEquals("Tank", field(renderer).getText());
        assertEquals(new Insets(2, 2, 2, 2), ((MatteBorder) field(renderer).getBorder()).getBorderInsets());
    }

    @Test
    void drawsNoFrameWhenBordersAreOff() {
        EntryCellRenderer renderer = new EntryCellRenderer(null, false);
        JTextField field = field(renderer);
        Object before = field.getBorder();

        renderer.getListCellRendererComponent(new JList<>(), node("Pipe", Color.RED), 0, true, false);

        assertSame(before, field.getBorder());
    }
}
