package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class StyledListCellRendererTest {

    @Test
    void cellTakesTheFontColourAndTextOfItsValue() {
        Font font = new Font(Font.SERIF, Font.ITALIC, 13);
        Object[] value = { font, Color.MAGENTA, null, "styled" };

        JLabel cell = (JLabel) new StyledListCellRenderer(null)
                .getListCellRendererComponent(new JList<>(), value, 0, false, false);

        assertEquals("styled", cell.getText());
        assertEquals(font, cell.getFont());
        assertEquals(Color.MAGENTA, cell.getForeground());
    }

    @Test
    void otherValuesGiveAnEmptyCellInTheListFont() {
        JList<Object> list = new JList<>();

        JLabel cell = (JLabel) new StyledListCellRenderer(null)
                .getListCellRendererComponent(list, "plain", 0, false, false);

        assertEquals("", cell.getText());
        assertEquals(list.getFont(), cell.getFont());
    }
}
