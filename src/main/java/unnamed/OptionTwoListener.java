package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A change of the second option box of the settings dialog is written to the display values of the scan. */
public class OptionTwoListener implements ChangeListener {
    private final SettingsDialog dialog;

    public OptionTwoListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
