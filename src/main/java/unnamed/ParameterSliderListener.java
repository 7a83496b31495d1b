package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the transform of the transform frame with one parameter slider: the first three parameters of the entry
 * shift the pivot along x, y and z, the fourth turns about z (degrees), by the slider's distance from its centre.
 * The view follows once the slider is let go.
 */
class ParameterSliderListener implements ChangeListener {
    private final TransformControlsFrame frame;
    private final int center;
    private final SliderParameter parameter;

    ParameterSliderListener(TransformControlsFrame frame, int center, SliderParameter parameter) {
        this.frame = frame;
        this.center = center;
        this.parameter = parameter;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider slider = (JSlider) e.getSource();
        double delta = slider.getValue() - center;
        Entry.Parameters p = frame.model.getParameters();
        if (parameter == p.first) {
            frame.pivot.x = delta;
        } else if (parameter == p.second) {
            frame.pivot.y = delta;
        } else if (parameter == p.third) {
            frame.pivot.z = delta;
        } else if (parameter == p.fourth) {
            frame.rotation = delta;
        } else {
            return;
        }
        if (!slider.getValueIsAdjusting()) {
            frame.updateView(false, false);
        }
    }
}
