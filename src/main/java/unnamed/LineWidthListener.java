package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Moving the line width slider of the settings dialog changes the view value; the views are told once the slider stops. */
public class LineWidthListener implements ChangeListener {
    private final SettingsDialog dialog;

    public LineWidthListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean done = !dialog.lineWidthSlider.getValueIsAdjusting();
        dialog.applyScale(dialog.lineWidthSlider.getValue() / 100.0, done);
    }
}
