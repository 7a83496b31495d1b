package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Updates the count of patch entries of a brush settings dialog once its size slider is let go. */
class SliderChangeListener implements ChangeListener {

    private final BrushSettingsDialog dialog;

    SliderChangeListener(BrushSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (!((JSlider) e.getSource()).getValueIsAdjusting()) {
            dialog.updateCountInfo();
        }
    }
}
