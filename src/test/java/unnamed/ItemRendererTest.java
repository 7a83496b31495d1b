package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

class ItemRendererTest {

    @Test
    void cellShowsTheNameInAFrameOfTheAssemblyColour() {
        Assembly assembly = new Assembly();
        assembly.setName("Part", false);
        assembly.setColor(Color.GREEN);
        ItemRenderer renderer = new ItemRenderer(null, true);

        renderer.getListCellRendererComponent(new JList<>(), assembly, 0, true, false);

        JTextField field = (JTextField) renderer.getComponent(0);
        assertEquals("Part", field.getText());
        MatteBorder border = (MatteBorder) field.getBorder();
        assertEquals(Color.GREEN, border.getMatteColor());
        assertEquals(10, border.getBorderInsets().left);
    }
}
