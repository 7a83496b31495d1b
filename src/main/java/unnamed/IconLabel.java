package unnamed;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** The first icon of a {@link StyledPropertyRenderer} cell: a folder's joint value, bold when the folder is marked. */
public class IconLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    final StyledPropertyRenderer renderer;

    public IconLabel(StyledPropertyRenderer renderer, ImageIcon icon) {
        super(icon);
        this.renderer = renderer;
    }

    /** Shows the value next to the icon. */
    public void setValue(Object value) {
        setText(value == null ? "" : String.valueOf(value));
    }

    public void setMarked(boolean marked) {
        setFont(getFont().deriveFont(marked ? Font.BOLD : Font.PLAIN));
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }
}
