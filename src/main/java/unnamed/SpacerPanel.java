package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/** An empty, see-through panel that takes up the free room of a layout. */
public class SpacerPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public SpacerPanel() {
        setOpaque(false);
        setMinimumSize(new Dimension(0, 0));
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }
}
