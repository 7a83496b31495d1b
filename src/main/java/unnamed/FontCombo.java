package unnamed;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

/** A list of the font families installed on the system. */
public class FontCombo extends JComboBox<String> {
    private static final long serialVersionUID = 1L;

    public FontCombo() {
        super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    }

    /** Selects the font family of that name when it is installed. */
    public void setSelectedFont(String name) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i).equalsIgnoreCase(name)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /** The name of the selected font family, null when none. */
    public Object getValue() {
        return getSelectedItem();
    }
}
