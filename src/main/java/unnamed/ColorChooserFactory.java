package unnamed;

import javax.swing.JColorChooser;

/** Makes the colour choosers of the settings screens, as the settings dialog sets them up. */
public class ColorChooserFactory {
    public static JColorChooser create() {
        return SettingsDialog.createColorChooser();
    }
}
