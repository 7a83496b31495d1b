package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** A line between groups of menu entries; it cannot be chosen and runs nothing. */
public class SeparatorItem extends ActionMenuItem {

    public SeparatorItem() {
        super(Messages.EMPTY, false, null, MenuItemFactory.NO_OP);
    }

    @Override
    public int getHeight() {
        return DEFAULT_GAP;
    }

    @Override
    public JComponent toComponent() {
        return new JPopupMenu.Separator();
    }
}
