package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Moving the largest distance slider of the settings dialog changes the view value; the views are told once the slider stops. */
public class ChartWidthListener implements ChangeListener {
    private final SettingsDialog dialog;

    public ChartWidthListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean done = !dialog.maxDistanceSlider.getValueIsAdjusting();
        dialog.applyDistance(dialog.maxDistanceSlider.getValue(), done);
    }
}
