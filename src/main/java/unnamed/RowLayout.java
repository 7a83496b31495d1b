package unnamed;

import java.awt.FlowLayout;

/** A single row of components with the given alignment (a FlowLayout constant) and no gaps at the edges. */
public class RowLayout extends FlowLayout {

    private static final long serialVersionUID = 1L;

    public RowLayout(int align) {
        super(align, 4, 0);
        setAlignOnBaseline(true);
    }
}
