package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A change of the spacing slider of the settings dialog is written to the display values of the scan. */
public class SpacingListener implements ChangeListener {
    private final SettingsDialog dialog;

    public SpacingListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
