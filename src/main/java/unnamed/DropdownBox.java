package unnamed;

import javax.swing.JComboBox;

/** A combo box of {@link DropdownItem}s; a disabled entry is shown but cannot be selected. */
public class DropdownBox extends JComboBox<DropdownItem> {

    private static final long serialVersionUID = 1L;

    public DropdownBox(DropdownItem... items) {
        super(items);
        setRenderer(new ListItemRenderer(this));
    }

    @Override
    public void setSelectedItem(Object item) {
        if (item instanceof DropdownItem && ((DropdownItem) item).disabled) {
            return;
        }
        super.setSelectedItem(item);
    }
}
