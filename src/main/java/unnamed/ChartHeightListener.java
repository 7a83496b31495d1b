package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Moving the largest height slider of the settings dialog changes the view value; the views are told once the slider stops. */
public class ChartHeightListener implements ChangeListener {
    private final SettingsDialog dialog;

    public ChartHeightListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean done = !dialog.maxHeightSlider.getValueIsAdjusting();
        dialog.applyOffset(dialog.maxHeightSlider.getValue(), done);
    }
}
