package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Moving the line opacity slider of the settings dialog changes the view value; the views are told once the slider stops. */
public class LineOpacityListener implements ChangeListener {
    private final SettingsDialog dialog;

    public LineOpacityListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean done = !dialog.lineOpacitySlider.getValueIsAdjusting();
        dialog.previewValue(dialog.lineOpacitySlider.getValue() / 100.0, done);
    }
}
