package unnamed;

import javax.swing.JLabel;

/** An entry of a {@link DropdownBox}: a label that may be disabled (shown but not selectable). */
public class DropdownItem extends JLabel {

    private static final long serialVersionUID = 1L;

    boolean disabled;

    public DropdownItem(String text, boolean disabled) {
        super(text);
        this.disabled = disabled;
        setOpaque(true);
        setEnabled(!disabled);
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public String toString() {
        return getText();
    }
}
